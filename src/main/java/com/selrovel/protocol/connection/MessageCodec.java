package com.selrovel.protocol.connection;

import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.ProtocolInfo;
import com.selrovel.protocol.core.Request2;
import com.selrovel.protocol.core.Response2;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * LWP framing. A frame is a text head and a body:
 * <pre>
 * LWP /path          (request)  or  200   (response: the status code)
 * name:value         one line per header value; "mid" is the message id
 * len:12             body length, only when there is a body
 *                    empty line ends the head
 * body bytes
 * </pre>
 * Lines end with "\n" and are UTF-8. decode takes every whole frame from the buffer and leaves a
 * partial one in place (position at its start) for the next call.
 */
public class MessageCodec {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String REQUEST_PREFIX = "LWP ";
    static final String HEADER_LENGTH = "len";

    private final int maxHeaderCount;
    private final int maxLineLength;
    private final int version;

    public MessageCodec(int maxHeaderCount, int maxLineLength, int version) {
        this.maxHeaderCount = maxHeaderCount;
        this.maxLineLength = maxLineLength;
        this.version = version;
    }

    /**
     * The whole frame of message; the buffer's array holds exactly the frame, from index 0.
     */
    public ByteBuffer encode(Message2 message) {
        StringBuilder head = new StringBuilder();
        if (message instanceof Request2) {
            head.append(REQUEST_PREFIX);
        }
        head.append(message.getRequestLine()).append('\n');
        for (Map.Entry<String, List<String>> entry : message.getHeaders().entrySet()) {
            if (HEADER_LENGTH.equals(entry.getKey())) {
                continue;
            }
            for (String value : entry.getValue()) {
                head.append(entry.getKey()).append(':').append(value).append('\n');
            }
        }
        byte[] payload = message.getPayload();
        if (payload != null && payload.length > 0) {
            head.append(HEADER_LENGTH).append(':').append(payload.length).append('\n');
        }
        head.append('\n');
        byte[] headBytes = head.toString().getBytes(UTF8);
        int bodyLength = payload == null ? 0 : payload.length;
        byte[] frame = new byte[headBytes.length + bodyLength];
        System.arraycopy(headBytes, 0, frame, 0, headBytes.length);
        if (bodyLength > 0) {
            System.arraycopy(payload, 0, frame, headBytes.length, bodyLength);
        }
        return ByteBuffer.wrap(frame);
    }

    /**
     * Every whole frame from buffer's position on; throws IllegalStateException on a malformed
     * head (too many headers, a line too long, a bad first line or length).
     */
    public List<Message2> decode(ByteBuffer buffer) {
        List<Message2> messages = new ArrayList<Message2>();
        while (buffer.hasRemaining()) {
            int start = buffer.position();
            int headEnd = findHeadEnd(buffer, start);
            if (headEnd < 0) {
                if (buffer.limit() - start > (maxHeaderCount + 2) * (maxLineLength + 1)) {
                    throw new IllegalStateException("LWP head too long");
                }
                break;
            }
            byte[] headBytes = new byte[headEnd - start];
            buffer.get(headBytes);
            String[] lines = new String(headBytes, UTF8).split("\n", -1);
            // lines[last two] are the empty parts around the closing "\n\n"
            int lineCount = lines.length - 2;
            if (lineCount - 1 > maxHeaderCount) {
                throw new IllegalStateException("LWP too many headers: " + (lineCount - 1));
            }
            Message2 message = newMessage(lines[0]);
            int bodyLength = 0;
            for (int i = 1; i < lineCount; i++) {
                String line = lines[i];
                if (line.length() > maxLineLength) {
                    throw new IllegalStateException("LWP header line too long");
                }
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    throw new IllegalStateException("LWP bad header line: " + line);
                }
                String name = line.substring(0, colon);
                String value = line.substring(colon + 1);
                if (HEADER_LENGTH.equals(name)) {
                    try {
                        bodyLength = Integer.parseInt(value.trim());
                    } catch (NumberFormatException e) {
                        throw new IllegalStateException("LWP bad length: " + value);
                    }
                } else {
                    message.addHeader(name, value);
                }
            }
            if (bodyLength < 0) {
                throw new IllegalStateException("LWP bad length: " + bodyLength);
            }
            if (buffer.remaining() < bodyLength) {
                // body not all here yet: leave the whole frame for the next read
                buffer.position(start);
                break;
            }
            if (bodyLength > 0) {
                byte[] body = new byte[bodyLength];
                buffer.get(body);
                message.setPayload(body);
            }
            messages.add(message);
        }
        return messages;
    }

    private Message2 newMessage(String firstLine) {
        if (firstLine.length() > maxLineLength) {
            throw new IllegalStateException("LWP first line too long");
        }
        ProtocolInfo info = new ProtocolInfo(ProtocolInfo.LWP, version);
        if (firstLine.startsWith(REQUEST_PREFIX)) {
            return new Request2(firstLine.substring(REQUEST_PREFIX.length()), info);
        }
        try {
            return new Response2(Integer.parseInt(firstLine.trim()), info);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("LWP bad first line: " + firstLine);
        }
    }

    /**
     * Index just past the "\n\n" that ends the head starting at start, or -1.
     */
    private static int findHeadEnd(ByteBuffer buffer, int start) {
        for (int i = start; i + 1 < buffer.limit(); i++) {
            if (buffer.get(i) == '\n' && buffer.get(i + 1) == '\n') {
                return i + 2;
            }
        }
        return -1;
    }
}
