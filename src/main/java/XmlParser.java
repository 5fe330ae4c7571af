/*
 * Parses XML from a Reader as a stream and reports element names, attributes, end tags and text to
 * a ParserListener as they are met. nextState classifies the lookahead character into a numeric
 * state, consumes marker characters and stores a token's first ordinary character in pendingChar.
 * runStates dispatches on that state to the parse methods, which call nextState as they consume
 * input, until state 7 marks end of input. Entities are limited to lt, gt, quot, amp, apos and
 * numeric references, and one char buffer, doubled when full, is reused for every token.
 */
import java.io.IOException;
import java.io.Reader;

class XmlParser {
	private Reader input;

	private ParserListener handler;

	/**
	 * One-character lookahead: the next unconsumed input character, or -1 at end of input.
	 */
	private int currentChar;

	/**
	 * The token class set by nextState: 1 '<', 2 '<?', 3 '?>', 4 any other character, 5 '/>', 6
	 * whitespace, 7 end of input, 8 '</', 9 '>', 10 '=', 11 single quote, 12 double quote, 13
	 * '<!-', 14 '-->', 15 '<![CDATA['.
	 */
	private int state;

	/**
	 * Holds the first character of the current name, text, whitespace or quote token, which
	 * nextState has already consumed; name and text parsing start from it.
	 */
	private char pendingChar;

	private char[] buffer = new char[1024];

	/**
	 * Holds a copy of every character read, kept only while recording, for the debug log.
	 */
	private StringBuffer raw = new StringBuffer();

	private boolean recording;

	/**
	 * Records the raw input only when the log facade's maximum level is 400.
	 */
	public void parse(Reader input, ParserListener handler) throws IOException {
		boolean isDebug = (LogFacade.getMaxLevel() == 400);
		parseWithRecording(input, handler, isDebug);
	}

	/**
	 * The raw text is logged only after a successful parse; an IOException skips that step.
	 */
	public void parseWithRecording(Reader input, ParserListener handler,
			boolean record) throws IOException {
		this.recording = record;
		this.raw.setLength(0);
		setup(input, handler);
		runStates();
		if (record) {
			LogFacade.log(this.raw.toString(), 400);
		}
	}

	/**
	 * Any state without its own parser, such as a plain character or whitespace, is treated as the
	 * start of text.
	 */
	private void runStates() throws IOException {
		while (this.state != 7) {
			if (this.state == 2) {
				parseProcessingInstruction();
			} else if (this.state == 1) {
				parseStartTag();
			} else if (this.state == 8) {
				parseEndTag();
			} else if (this.state == 13) {
				parseComment();
			} else if (this.state == 15) {
				parseCdataBody();
			} else {
				parseText();
			}
		}
	}

	/**
	 * Reads the first character and classifies it, so every parse method starts with a state
	 * already set.
	 */
	private void setup(Reader input, ParserListener handler) throws IOException {
		this.input = input;
		this.handler = handler;
		readChar();
		nextState();
	}

	/**
	 * Skips everything up to '?>' without reporting it; if input ends first, the final expectState
	 * throws.
	 */
	private void parseProcessingInstruction() throws IOException {
		expectState(2);
		while (this.state != 3 && this.state != 7) {
			nextState();
		}
		expectState(3);
	}

	/**
	 * Skips everything up to '-->' without reporting it; if input ends first, the final
	 * expectState throws.
	 */
	private void parseComment() throws IOException {
		expectState(13);
		while (this.state != 14 && this.state != 7) {
			nextState();
		}
		expectState(14);
	}

	private int appendChar(int index, int ch) {
		if (index == this.buffer.length)
			growBuffer();
		this.buffer[(index++)] = (char) ch;
		return index;
	}

	/**
	 * Copies characters until ']]>' and keeps any ']' or ']]' not followed by the closing
	 * sequence: for "a]b]]>" the text is "a]b". Entities are not decoded, and end of input ends
	 * the section without an error. nextState runs before the handler call, so the parser already
	 * sits on the following token.
	 */
	private void parseCdataBody() throws IOException {
		int index = 0;
		boolean done = false;

		while (!done) {
			if (this.currentChar == -1) {
				done = true;
			} else if (this.currentChar == ']') {
				readChar();
				if (this.currentChar == ']') {
					readChar();
					if (this.currentChar == '>') {
						readChar();
						done = true;
					} else {
						index = appendChar(index, ']');
						index = appendChar(index, ']');
						index = appendChar(index, this.currentChar);
						readChar();
					}
				} else {
					index = appendChar(index, ']');
					index = appendChar(index, this.currentChar);
					readChar();
				}
			} else {
				index = appendChar(index, this.currentChar);
				readChar();
			}
		}
		nextState();
		this.handler.handleText(new String(this.buffer, 0, index));
	}

	/**
	 * Drops text that is only whitespace; other text is reported untrimmed.
	 */
	private void parseText() throws IOException {
		String text = parseUntil('<');
		if (text.trim().length() > 0)
			this.handler.handleText(text);
	}

	/**
	 * Collects text until the until character or end of input and decodes entities, so "a&amp;b<"
	 * yields "a&b". The text starts with pendingChar; if that was '&', the entity is parsed with
	 * its ampersand already consumed. The stopping character is left for nextState to classify.
	 */
	private String parseUntil(char until) throws IOException {
		int index = 0;
		int length = this.buffer.length;
		boolean hasStartedEntity = this.pendingChar == '&';
		if (!hasStartedEntity) {
			this.buffer[(index++)] = this.pendingChar;
		}
		while ((this.currentChar != -1) && (this.currentChar != until)) {
			if ((this.currentChar == '&') || (hasStartedEntity)) {
				if (index == length) {
					growBuffer();
					length = this.buffer.length;
				}
				this.buffer[(index++)] = parseEntity(hasStartedEntity);
				hasStartedEntity = false;
			} else {
				if (index == length) {
					growBuffer();
					length = this.buffer.length;
				}
				this.buffer[(index++)] = (char) this.currentChar;
				readChar();
			}
		}

		nextState();

		return new String(this.buffer, 0, index);
	}

	/**
	 * After 'a', any character other than 'm' is read as the start of apos. An unknown letter
	 * throws.
	 */
	private char parseEntity(boolean ampersandConsumed) throws IOException {
		if (!ampersandConsumed) {
			expect('&');
		}
		if (this.currentChar == 'l') {
			expect('l');
			expect('t');
			expect(';');
			return '<';
		}
		if (this.currentChar == 'g') {
			expect('g');
			expect('t');
			expect(';');
			return '>';
		}
		if (this.currentChar == 'q') {
			expect('q');
			expect('u');
			expect('o');
			expect('t');
			expect(';');
			return '"';
		}
		if (this.currentChar == 'a') {
			expect('a');
			if (this.currentChar == 'm') {
				expect('m');
				expect('p');
				expect(';');
				return '&';
			}

			expect('p');
			expect('o');
			expect('s');
			expect(';');
			return '\'';
		}

		if (this.currentChar == '#') {
			return parseCharRef();
		}

		throw new IOException("Invalid escape character '" + this.currentChar
				+ "'");
	}

	/**
	 * Skips '#', gathers characters up to ';' and switches to base 16 once an 'x' appears: "&#65;"
	 * and "&#x41;" both give 'A'. Characters that are not digits make parseInt throw
	 * NumberFormatException.
	 */
	private char parseCharRef() throws IOException {
		StringBuffer sb = new StringBuffer();
		int radix = 10;
		readChar();
		while (this.currentChar != ';' && this.currentChar != -1) {
			if (this.currentChar == 'x')
				radix = 16;
			else {
				sb.append((char) this.currentChar);
			}
			readChar();
		}
		expect(';');
		return (char) Integer.parseInt(sb.toString(), radix);
	}

	/**
	 * A self-closing tag reports its end element at once; for a tag closed by '>', parseEndTag
	 * reports the end later.
	 */
	private void parseStartTag() throws IOException {
		expectState(1);
		String startTag = parseName();
		this.handler.setCurrentElement(startTag);
		parseAttributes();
		if (this.state == 5) {
			expectState(5);
			this.handler.handleEndElement(startTag);
		} else if (this.state == 9) {
			expectState(9);
		}
	}

	private void parseAttributes() throws IOException {
		skipWhitespace();
		while (this.state == 4) {
			parseAttribute();
			skipWhitespace();
		}
	}

	/**
	 * Allows whitespace around '=', but the value must be quoted.
	 */
	private void parseAttribute() throws IOException {
		String name = parseName();
		skipWhitespace();
		expectState(10);
		skipWhitespace();
		String value = parseQuoted();
		this.handler.handleAttribute(name, value);
	}

	/**
	 * Saves the quote character before expectState overwrites pendingChar. If the next token is
	 * the same quote the value is empty; otherwise parseUntil reads up to the matching quote, so
	 * the other kind of quote may appear inside.
	 */
	private String parseQuoted() throws IOException {
		int quote = 0;
		String value = null;
		if ((this.state == 11) || (this.state == 12)) {
			quote = this.state;
			char quoteChar = this.pendingChar;
			expectState(quote);
			if (this.state == quote) {
				value = "";
			} else {
				value = parseUntil(quoteChar);
			}
			expectState(quote);
			return value;
		}
		throw new IOException("Expected quote");
	}

	/**
	 * Reports the closing name, then requires '>' after optional whitespace; the name is not
	 * checked against open elements.
	 */
	private void parseEndTag() throws IOException {
		expectState(8);
		String name = parseName();
		this.handler.handleEndElement(name);
		skipWhitespace();
		expectState(9);
	}

	/**
	 * Consumes markers such as '<', '</', '/>' and '=' so the parse methods see only content. For
	 * '-', '/' and '?' it peeks one more character to tell a marker such as '/>' from an ordinary
	 * character.
	 */
	private void nextState() throws IOException {
		if (this.currentChar == -1) {
			this.state = 7;
		} else if (this.currentChar == '<') {
			this.state = 1;
			readChar();
			if (this.currentChar == '?') {
				this.state = 2;
				readChar();
			} else if (this.currentChar == '/') {
				this.state = 8;
				readChar();
			} else if (this.currentChar == '!') {
				readChar();
				if (this.currentChar == '-') {
					this.state = 13;
					expect('-');
				} else {
					this.state = 15;
					expect('[');
					expect('C');
					expect('D');
					expect('A');
					expect('T');
					expect('A');
					expect('[');
				}
			}
		} else if (this.currentChar == '>') {
			this.state = 9;
			readChar();
		} else if (this.currentChar == '?') {
			this.state = 4;
			this.pendingChar = (char) this.currentChar;
			readChar();
			if (this.currentChar == '>') {
				this.state = 3;
				readChar();
			}
		} else if (this.currentChar == '/') {
			this.state = 4;
			this.pendingChar = (char) this.currentChar;
			readChar();
			if (this.currentChar == '>') {
				this.state = 5;
				readChar();
			}
		} else if (this.currentChar == '-') {
			this.state = 4;
			this.pendingChar = (char) this.currentChar;
			readChar();
			if (this.currentChar == '-') {
				this.state = 14;
				readChar();
				expect('>');
			}
		} else if ((this.currentChar == ' ') || (this.currentChar == '\n')
				|| (this.currentChar == '\r') || (this.currentChar == '\t')) {
			this.state = 6;
			this.pendingChar = (char) this.currentChar;
			readChar();
		} else if (this.currentChar == '=') {
			this.state = 10;
			readChar();
		} else if (this.currentChar == '\'') {
			this.state = 11;
			this.pendingChar = (char) this.currentChar;
			readChar();
		} else if (this.currentChar == '"') {
			this.state = 12;
			this.pendingChar = (char) this.currentChar;
			readChar();
		} else {
			this.state = 4;
			this.pendingChar = (char) this.currentChar;
			readChar();
		}
	}

	/**
	 * End of input is not recorded.
	 */
	private void readChar() throws IOException {
		this.currentChar = this.input.read();
		if ((this.currentChar > -1) && (this.recording))
			this.raw.append((char) this.currentChar);
	}

	private void expect(char expected) throws IOException {
		if (this.currentChar != expected) {
			throw new IOException("Expected " + expected + " but was "
					+ this.currentChar);
		}
		readChar();
	}

	private void skipWhitespace() throws IOException {
		while (this.state == 6)
			nextState();
	}

	/**
	 * Checks the current token and then advances to the next one.
	 */
	private void expectState(int expected) throws IOException {
		if (this.state != expected) {
			throw new IOException("Expected " + expected + " was " + this.state);
		}
		nextState();
	}

	/**
	 * A name starts with pendingChar and runs until whitespace, '=', '/', '>' or end of input;
	 * nextState then classifies that terminator.
	 */
	private String parseName() throws IOException {
		int index = 0;
		int length = this.buffer.length;
		if (this.state != 4) {
			throw new IOException("Expected name");
		}
		this.buffer[(index++)] = this.pendingChar;
		while ((this.currentChar != ' ') && (this.currentChar != '\n')
				&& (this.currentChar != '\r') && (this.currentChar != '\t') && (this.currentChar != '=')
				&& (this.currentChar != '/') && (this.currentChar != '>')
				&& (this.currentChar != -1)) {
			if (index == length) {
				growBuffer();
				length = this.buffer.length;
			}

			this.buffer[(index++)] = (char) this.currentChar;
			readChar();
		}

		nextState();
		return new String(this.buffer, 0, index);
	}

	/**
	 * After the capacity doubles, callers that cache buffer.length must read it again, as
	 * parseUntil and parseName do.
	 */
	private void growBuffer() {
		char[] newBuffer = new char[2 * this.buffer.length];
		System.arraycopy(this.buffer, 0, newBuffer, 0, this.buffer.length);
		this.buffer = newBuffer;
	}
}
