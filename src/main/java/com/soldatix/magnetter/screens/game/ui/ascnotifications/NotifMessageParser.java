/*
 * Splits a message into plain-text runs and image names marked by a start and end character,
 * reporting each part to a handler in order. With '[' and ']', "Got [star] x2" gives
 * handleText("Got"), handleImg("star") and handleText("x2"). Text runs and names are trimmed, so
 * whitespace between two images yields an empty text, while images with nothing between them yield
 * no text call.
 */
package com.soldatix.magnetter.screens.game.ui.ascnotifications;

/*package*/ class NotifMessageParser {
    private final char imgStart;
    private final char imgEnd;

    public NotifMessageParser(char imgStart, char imgEnd) {
        this.imgStart = imgStart;
        this.imgEnd = imgEnd;
    }

    public void parse(ParseHandler handler, String message) {
        int pos = 0;

        while (true) {
            int imgStartPos = message.indexOf(imgStart, pos);
            if (imgStartPos == -1) break;

            if (pos != imgStartPos) {
                String text = message.substring(pos, imgStartPos).trim();
                handler.handleText(text);
            }

            int imgEndPos = message.indexOf(imgEnd, imgStartPos);
            if (imgEndPos == -1) {
                // The error carries the position of the unclosed start character, and parsing
                // stops without reporting any remaining text.
                handler.onParseError("Cannot find img close char.", imgStartPos);
                return;
            }
            int imgNamePos = imgStartPos + 1;
            String imgName = message.substring(imgNamePos, imgEndPos).trim();
            handler.handleImg(imgName);

            // Parsing resumes just after the end character, so that character never appears in the
            // next text run.
            pos = imgEndPos + 1;
        }

        if (pos != message.length()) {
            String text = message.substring(pos, message.length()).trim();
            handler.handleText(text);
        }
    }

    public interface ParseHandler {
        void handleText(String text);
        void handleImg(String imgName);
        void onParseError(String message, int charPos);
    }
}
