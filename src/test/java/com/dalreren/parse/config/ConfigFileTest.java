/*
 * Tests ConfigFile, the loader of sectioned key-value text. One test loads a document that uses
 * every value form and then reloads its printed form; the other loads one malformed input per
 * error. Both go through load, which feeds the string as UTF-8 bytes, and read results back
 * through ConfigNode lookups.
 */
package com.dalreren.parse.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ConfigFileTest {

    private static ConfigFile load(String text) throws IOException {
        ConfigFile file = ConfigFile.create();
        file.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return file;
    }

    private static void assertTree(ConfigNode root) {
        assertEquals("root value", root.getValue("top", false));
        ConfigNode books = root.findChild("shelf").findChild("books");
        assertEquals("a\"b", books.getValue("name", false));
        // DWORD values are hex and come back as decimal text: 1F = 16 + 15 = 31.
        assertEquals("31", books.getValue("size", false));
        // The backslash path [shelf\books\old] nests old under books, exactly as a slash path
        // would.
        ConfigNode old = books.findChild("old");
        assertEquals("255", old.getValue("hex", false));
        assertEquals("line one\nline two", old.getValue("notes", false));
        assertEquals("v", root.findChild("other").getValue("k", false));
    }

    @Test
    public void loadsEveryValueFormIntoItsSectionAndSavesTextThatLoadsBack() throws IOException {
        // In this input, text after the closing quote (the // note) is dropped while the inner
        // quote stays, giving a"b. The lower-case dword prefix reads ff as 255. A bare = takes the
        // value from the following lines up to a blank line, with \n turned into a newline.
        // Indented lines are accepted.
        ConfigFile file = load("# comment\n\"top\" = \"root value\"\n\n[shelf/books]\n"
                + "\"name\" = \"a\"b\" // note\n\"size\" = DWORD:1F\n\n[shelf\\books\\old]\n"
                + "\"hex\" = dword:ff\n\"notes\" =\nline one\\nline two\n\n  [other]\n  \"k\" = \"v\"\n");
        assertTree(file.getRoot());

        ConfigFile again = load(file.toString());
        assertTree(again.getRoot());
        // The reloaded text must print identically, so one round trip reaches a fixed point.
        assertEquals(file.toString(), again.toString());
    }

    @Test
    public void eachFormatErrorNamesItsLine() {
        String[][] cases = {
                {"\n[shelf\n", "path not finish, at 2:"},
                {"\"\" = \"v\"", "key is empty, at 1:"},
                {"\"k\" \"v\"", "can't find =, at 1:"},
                {"\"k\" = \"v\" x", "unexpected char after value, at 1:"},
                {"\"a\" = \"", "value not finish, at 1:"},
                {"\"a\" = \"abc", "value not finish, at 1:"},
                {"\"k\" = \"1\"\n\"k\" = \"2\"", "duplicate key [k], at 2:"},
                {"\"k\" = dword:xyz", "number [xyz], at 1:"},
                {"\"k\" =\nnever closed", "unexpected EOF, at 2:"},
                {"# ok\nstray", "config format error at 2:"},
        };
        for (String[] c : cases) {
            try {
                load(c[0]);
                fail("no error for " + c[0]);
            } catch (ConfigException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            } catch (IOException e) {
                fail(c[0] + " raised " + e);
            }
        }
    }
}
