/*
 * Captures the call stack at construction, since the Throwable constructor records it. It then
 * formats a window of those frames as numbered lines with short class names, ending with a trailer
 * that gives the range shown out of the whole stack.
 */
package com.dalreren.utils;

class StackTraceHelper extends Throwable {
	// default first stack frame index
    final int startIndex;
    
    // default number of stack frames
    final int maxFrames;   // 20
    
	StackTraceHelper() {
		this.startIndex = 1;
		this.maxFrames = 20;
	}
	
    /**
     * Formats a stack frame like StackTraceElement.toString(), but with the simple class name.
     * @param element
     * @return
     */
    private String formatElement(StackTraceElement element) {
        StringBuilder traceBuilder = new StringBuilder(80);
        String declaringClassName = element.getClassName();
        int lastDot = declaringClassName.lastIndexOf(".");
        if (lastDot > 0 && lastDot + 1 < declaringClassName.length()) {
            traceBuilder.append(declaringClassName.substring(lastDot + 1));
        } else {
            traceBuilder.append(declaringClassName);
        }
        traceBuilder.append('.');
        traceBuilder.append(element.getMethodName());

        if (element.isNativeMethod()) {
            traceBuilder.append("(Native Method)");
        } else {
            String fileName = element.getFileName();
            if (fileName == null) {
                traceBuilder.append("(Unknown Source)");
            } else {
                int lineNumber = element.getLineNumber();
                traceBuilder.append('(');
                traceBuilder.append(fileName);
                if (lineNumber >= 0) {
                    traceBuilder.append(':');
                    traceBuilder.append(lineNumber);
                }
                traceBuilder.append(')');
            }
        }

        return traceBuilder.toString();
    }

    public String formatStack() {
        return formatStack(1, maxFrames);
    }
    
    public String formatStack(int depth) {
        return formatStack(1, depth);
    }

    /**
     * Prints frames start through start+maxDepth-1, each tagged with its array index. With 30
     * frames and (1, 20) it shows 1 to 20 and ends "### stack at (1-20) of (0-29) ###"; with 15
     * frames it shows 1 to 14 and ends "### stack of (0-14) ###".
     */
    public String formatStack(int start, int maxDepth) {
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] elements = this.getStackTrace();
        for (int i=start; i<elements.length && i<maxDepth+start; i++) {
            StackTraceElement element = elements[i];
            sb.append("\n").append(i).append(",").append(formatElement(element));
		}
        if (elements.length>maxDepth+start) {
            sb.append("\n").append("### stack at (").append(start).append("-").append(maxDepth+start-1).append(") of (0-").append(elements.length-1).append(") ###");
        } else {
            sb.append("\n").append("### stack of (0-").append(elements.length-1).append(") ###");
        }
		return sb.toString();
	}
}
