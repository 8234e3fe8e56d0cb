/*
 * Parses a line-based UTF-8 text format into a tree of ConfigNode objects and writes the tree back
 * out through the root node. load reads one trimmed line at a time. A bracketed path selects the
 * node that later keys fill, creating it if needed. Each quoted key takes a quoted string, a
 * hexadecimal number stored as decimal text, or a block of following lines ended by a blank line.
 * Delimiters come from public static strings shared by every instance, and a local flags word
 * carries the value kind from detection to storage.
 */
package com.dalreren.parse.config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/*
 * Text config reader/writer:
 *   [section/path]            selects a node
 *   "key" = "value"           quoted value
 *   "key" = dword:1f          hexadecimal number
 *   "key" =                   multi-line value on the following lines, ended by an empty line
 * Lines starting with // or # are comments.
 */
public class ConfigFile {
    /**
     * Each row starts with its primary type; primitive rows add the wrapper class, whose
     * valueOf(String) is looked up instead of a String constructor.
     */
    static final Class<?>[][] typeTable = { 
        { String.class }, 
        { boolean.class, Boolean.class }, 
        { byte.class, Byte.class }, 
        { short.class, Short.class }, 
        { int.class, Integer.class }, 
        { long.class, Long.class }, 
        { double.class, Double.class }, 
        { float.class, Float.class }, 
        { BigDecimal.class }, 
        { BigInteger.class }, 
        { Date.class } };

    private static Class<?>[] primaryTypes;
    private static Constructor<?>[] stringConstructors;
    private static Method[] valueOfMethods;

    private static boolean initialized = false;
	
	/**
	 * The first character is the canonical separator; getNode rewrites every other character here
	 * into it before splitting.
	 */
	public static String pathSeparators = "\\/";  
    /**
     * This and quoteDelimiters are pairs: index 0 opens, index 1 closes.
     */
    public static String sectionDelimiters = "[]";
    public static String quoteDelimiters = "\"\"";
	public static String hexPrefix = "dword:";
    public static String assignOperator = "=";
    public static String newline = "\n";
    public static String commentPrefix = "//";
    public static String altCommentPrefix = "#";
	private ConfigNode root = null;

	private ConfigFile() {
		initReflection();
		reset();
	}

	public static ConfigFile create() {
		return new ConfigFile();
	}

//----------------------------------------------------------------
// private
//----------------------------------------------------------------
	private static void initReflection() {
		if (initialized == false) {
			primaryTypes = new Class<?>[typeTable.length];
			stringConstructors = new Constructor[typeTable.length];
			valueOfMethods = new Method[typeTable.length];

			for (int i = 0; i < typeTable.length; i ++) {
				primaryTypes[i] = typeTable[i][0];
				if (typeTable[i][0].isPrimitive() == false) {
					try {
						stringConstructors[i] = typeTable[i][0].getConstructor(new Class<?>[]{ String.class });
					} catch (NoSuchMethodException e) {
						throw (AssertionError)(new AssertionError().initCause(e));
					}
				} else {
					try {
						valueOfMethods[i] = typeTable[i][1].getMethod("valueOf", new Class<?>[]{String.class});
					} catch (NoSuchMethodException e) {
						throw (AssertionError)(new AssertionError().initCause(e));
					}
				}
			}
			initialized = true;
		}
	}

	/**
	 * Walks from the root one segment at a time and adds any missing child, so it always yields a
	 * node. Empty segments are skipped, so "/a//b" and "a\b" reach the same node and an empty path
	 * returns the root.
	 */
	protected ConfigNode getNode(String path) {
		for (int i = 1; i < pathSeparators.length(); i ++) {
			path = path.replace(pathSeparators.charAt(i), pathSeparators.charAt(0));
		}

		// The canonical separator written twice is a regex that matches one backslash with the
		// default separators.
		String[] tokens = path.split(pathSeparators.substring(0, 1) + pathSeparators.substring(0, 1));

		ConfigNode p = root;
		for (int i = 0; i < tokens.length; i ++) {
			if ("".equals(tokens[i])) {
				continue;
			}

			ConfigNode node = p.findChild(tokens[i]);

			if (node == null) {
				node = p.addChild(tokens[i]);
			}

			p = node;
		}
		return p;
	}
	
	/**
	 * A malformed line aborts with a ConfigException naming its line number, and keys already read
	 * stay in the tree.
	 */
	public void load(InputStream is) throws IOException {
		if (is == null) {
			throw new IOException();
		}
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
		
		String inputLine = "";
		ConfigNode parent = root;
		int flags = 0;
		
		int line = 1;
		while ((inputLine = reader.readLine()) != null) {
			String lineToken = inputLine.trim();

			if (lineToken.length() == 0) {
				line ++;
				continue;
			}

            if (lineToken.startsWith(sectionDelimiters.substring(0, 1))) { //section path
				// Text after the closing bracket is ignored; "[]" selects the root because getNode
				// drops empty segments.
				int last = lineToken.indexOf(sectionDelimiters.substring(1, 2));
				if (last < 0) {
					throw new ConfigException("config format error, path not finish, at " + line + ":" + inputLine);
				}
				
				parent = getNode(lineToken.substring(1, last));
                if (parent.getParent() != null) {
					flags |= 0x01;
				} else {
					flags &= ~0x01;
				}
                
			} else if (lineToken.startsWith(quoteDelimiters.substring(0, 1))) { //key pair
				int last = lineToken.indexOf(quoteDelimiters.substring(1, 2), 1);
                // last is -1 when the key has no closing quote and 1 when the key is empty; both
                // are rejected.
                if (last < 2) {
					throw new ConfigException("config format error, key is empty, at " + line + ":" + inputLine);
				}

                String key = lineToken.substring(1, last);
                String next = lineToken.substring(1 + last).trim();

                if (next.indexOf(assignOperator) != 0) {
					throw new ConfigException("config format error, can't find " + assignOperator + ", at " + line + ":" + inputLine);
				}

                int commentMark =  next.indexOf(commentPrefix);  //for subsequent use
                if (commentMark < 0) {
                	commentMark = next.indexOf(altCommentPrefix);
				}

                int valueQuotePos = next.indexOf(quoteDelimiters.substring(0, 1), 1);
				if (valueQuotePos < 0) {
					// With no quote after =, a case-insensitive hex prefix plus at least one more
					// character marks a number (0x04), and valueQuotePos is set to the prefix.
					// Anything else, including nothing, starts a multi-line value (0x02).
					if (next.substring(1).trim().length() > hexPrefix.length() && next.substring(1).trim().substring(0, hexPrefix.length()).equalsIgnoreCase(hexPrefix) == true) {
						valueQuotePos = next.indexOf(next.substring(1).trim().substring(0, hexPrefix.length()));
						flags |= 0x04;
					} else {
						flags |= 0x02;
					}
				} else {
                    // A comment marker before the opening quote is allowed only right after =, and
                    // it makes the value multi-line, e.g. "k" = // note "x".
                    if (valueQuotePos > commentMark && commentMark >= 0) {
                        if (next.substring(1).trim().startsWith(commentPrefix) == true || next.substring(1).trim().startsWith(altCommentPrefix) == true) {
                            flags |= 0x02;
                        } else {
                            throw new ConfigException("config format error, unexpected char, at " + line + ":" + inputLine);
                        }
                    }
				}

                if ((flags & 0x02) == 0) {
					if ((flags & 0x04) == 0) {
						// The value spans the first quote to the last, so inner quotes survive:
						// "k" = "a"b" stores a"b.
						last = next.lastIndexOf(quoteDelimiters.substring(1, 2));
						
						if (last <= valueQuotePos) {
							throw new ConfigException("config format error, value not finish, at " + line + ":" + inputLine);
						}

						String remain = next.substring(last + 1).trim();
						
						if (remain.length() > 0 && remain.startsWith(commentPrefix) == false && remain.startsWith(altCommentPrefix) == false) {
							throw new ConfigException("config format error, unexpected char after value, at " + line + ":" + inputLine);
						}
						
						String value = next.substring(valueQuotePos + 1, last);

                        if (parent.getValue(key, false) != null) {
							throw new ConfigException("config format error, duplicate key [" + key + "], at " + line + ":" + inputLine);
						}
						
						parent.setValue(key, value);
					} else {
						// The number ends at the first space, else at the first tab, else at the
						// end of the line.
						int commentPos = next.indexOf(" ", valueQuotePos);
						if (commentPos < 0) {
							commentPos = next.indexOf("\t", valueQuotePos);
						}
						if (commentPos < 0) {
							commentPos = next.length();
						}
						String hex = next.substring(valueQuotePos + hexPrefix.length(), commentPos);
						
						String value;
						try {
							// The text is parsed as a signed base-16 long and stored as decimal:
							// dword:1f becomes "31". Empty text, non-hex digits, or sixteen f's
							// (above Long.MAX_VALUE) raise a ConfigException.
							value = Long.valueOf(hex, 16).toString();
						} catch(Exception e) {
							throw new ConfigException("config format error, number [" + hex + "], at " + line + ":" + inputLine);
						}
						
                        if (parent.getValue(key, false) != null) {
							throw new ConfigException("config format error, duplicate key [" + key + "], at " + line + ":" + inputLine);
						}
						
						parent.setValue(key, value);
						flags &= ~0x04;
					}
				} else { //complex data
					boolean finished = false;
					StringBuffer value = new StringBuffer(32);
					
					// The key line is done; the value is then read one character at a time from
					// the same reader, starting on the next line.
					line ++; //next line
					while (finished == false) {
						int iSignleChar = reader.read();
						if (iSignleChar == -1) {
							throw new ConfigException("config format error, unexpected EOF, at " + line + ":" + inputLine);
						}
						
						value.append((char)iSignleChar);
						// Stops at the first blank line with \n or \r\n endings and drops that
						// terminator, so "a\nb\n\n" yields "a\nb".
						if (value.indexOf("\n\n", value.length() - 2) >= 0) {
							finished = true;
							value.delete(value.length() - 2, value.length());
						} else if (value.indexOf("\r\n\r\n", value.length() - 4) >= 0) {
							finished = true;
							value.delete(value.length() - 4, value.length());
						} else {
							finished = false;
							if (iSignleChar == '\n') {
								line ++; //a line of the value
							}
						}
					}

                    if (parent.getValue(key, false) != null) {
						throw new ConfigException("config format error, duplicate key [" + key + "], at " + line + ":" + inputLine);
					}

                    parent.setValue(key, value.toString().replaceAll("\\\\n", "\n"));     //unescape "\n" sequences to newlines
					flags &= ~0x02;
				}
			} else if (lineToken.startsWith(commentPrefix) == true || lineToken.startsWith(altCommentPrefix) == true) {
				// comment line, skipped
			} else {
				// Any other line, such as a key without quotes, is a format error.
				throw new ConfigException("config format error at " + line + ":" + inputLine);
			}
			
			line ++;
		}

		reader.close();
	}
	
	/**
	 * Writes a leading blank line, then whatever the root renders; the stream is left open for the
	 * caller.
	 */
	public void save(OutputStream os) {
		PrintStream ps = new PrintStream(os);
		
        ps.println();  //empty line before the root node
		root.write(ps, "");
	}
	
	public void reset() {
        // The root has an empty name and a null parent, and load checks that null parent to tell
        // the root section apart.
        root = new ConfigNode("", null);
	}
	
	public ConfigNode getRoot() {
		return root;
	}

	public String toString() {
	    String s = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		save(os);

	    // Decodes with the platform default charset, which is the one the PrintStream in save
	    // encodes with.
	    s = new String(os.toByteArray());
	    return s;
	}
}
