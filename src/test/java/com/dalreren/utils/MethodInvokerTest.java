/*
 * Tests MethodInvoker, which pairs a target object with a reflected Method. invoke passes
 * arguments through and returns the result, even for private methods. invokeQuietly turns a
 * throwing call into null.
 */
package com.dalreren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.lang.reflect.InvocationTargetException;

public class MethodInvokerTest {

    private String greet(String name) {
        return "hi " + name;
    }

    private static int twice(int x) {
        return 2 * x;
    }

    private void boom() {
        throw new IllegalStateException("boom");
    }

    @Test
    public void invokesPrivateAndStaticMethods() throws Exception {
        assertEquals("hi ann", new MethodInvoker(this, getClass().getDeclaredMethod("greet", String.class)).invoke("ann"));
        // A null target works for a static method, and the int result comes back boxed, so 4 gives
        // Integer 8.
        assertEquals(8, new MethodInvoker(null, getClass().getDeclaredMethod("twice", int.class)).invoke(4));
    }

    @Test
    public void aThrowingMethodGivesNullQuietlyAndItsCauseOtherwise() throws Exception {
        MethodInvoker invoker = new MethodInvoker(this, getClass().getDeclaredMethod("boom"));
        // Called through invokeQuietly, the same throwing method returns null. Through invoke it
        // raises InvocationTargetException whose cause is the original exception.
        assertNull(invoker.invokeQuietly());
        try {
            invoker.invoke();
            fail();
        } catch (InvocationTargetException e) {
            assertEquals("boom", e.getCause().getMessage());
        }
    }
}
