/*
 * Extends a SAX plist handler so that the Base64 data element of a map transform table is streamed
 * row by row rather than kept whole. When a data element opens, table.width must already be
 * parsed; the row counter is reset, and a character buffer plus a byte queue sized to one row
 * (width × 4 bytes) are created. Each text chunk is stripped of whitespace, decoded in whole
 * four-character groups, and passed through normalizeBuffer. The result is appended to the queue,
 * and every complete row goes to the listener with an increasing index. All other elements go to
 * the superclass, and the listener receives start, per-row and finish callbacks.
 */
package com.ls.skiresort.lbs;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.xml.getmaptransformtable.TransformTableDataParseListener;
import com.ls.utils.Base64;

import java.nio.ByteBuffer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SkiResortMapTablePlistParser extends PListXMLHandler {
    /**
     * Accumulates Base64-encoded characters so that only whole groups of four
     * characters are handed to the decoder.
     */
    private class Base64DataBuffer
    {
        /**
         * Null before the first chunk and again after a pop that takes everything.
         */
        private char[] currBuffer;

        public int length()
        {
            return currBuffer.length;
        }
        /**
         * Whitespace is stripped before appending: buffered "QUJ" plus chunk " DR\n" becomes
         * "QUJDR", five characters.
         */
        public void addDataToEnd(char[] data, int start, int length)
        {
            // All whitespace in each chunk is removed.
            String stringData = String.valueOf(data, start, length).replaceAll("\\s+", "");
            int len = stringData.length();

            if(this.currBuffer != null && this.currBuffer.length > 0) {
                final char[] newArr = new char[currBuffer.length + len];
                System.arraycopy(this.currBuffer, 0, newArr, 0, this.currBuffer.length);
                stringData.getChars(0, len, newArr, this.currBuffer.length);
                this.currBuffer = newArr;
            } else {
                this.currBuffer = new char[len];
                stringData.getChars(0, len, this.currBuffer, 0);
            }
        }
        /**
         * Returns the longest multiple-of-four prefix and keeps the rest; for example, ten
         * characters yield eight, and two remain for the next chunk. Callers check haveEnoughData
         * first, because with fewer than four characters the prefix would be empty.
         */
        public char[] popDataFromHead()
        {
            if(this.currBuffer.length % 4 == 0 || this.currBuffer.length <= 0) {
                final char[] result = this.currBuffer;
                this.currBuffer = null;
                return result;
            } else {
                final char[] result = new char[this.currBuffer.length / 4 * 4];
                char[] newTail = new char[this.currBuffer.length - result.length];
                System.arraycopy(this.currBuffer, 0, result, 0, result.length);
                System.arraycopy(this.currBuffer, result.length, newTail, 0, newTail.length);
                this.currBuffer = newTail;
                return result;
            }
        }
        /**
         * Four characters form one complete Base64 group.
         */
        public boolean haveEnoughData()
        {
            return this.currBuffer != null && this.currBuffer.length >= 4;
        }
    }

    /**
     * Collects decoded bytes and hands them out in chunks of a fixed size (one table row).
     */
    private class ByteBufferQueue
    {
        private final int chunkSize;
        private byte[] currBuffer;

        public ByteBufferQueue(int chunkSize)
        {
            this.chunkSize = chunkSize;
        }

        public int length()
        {
            return currBuffer.length;
        }
        /**
         * True once at least one full row is queued.
         */
        public boolean hasDataToPop()
        {
            return currBuffer != null && currBuffer.length >= chunkSize;
        }
        /**
         * Copies into a fresh array on each call, so leftover bytes from earlier chunks are copied
         * again.
         */
        public void addDataToEnd(byte[] data)
        {
            if(this.currBuffer != null && this.currBuffer.length > 0) {
                final byte[] newArr = new byte[currBuffer.length + data.length];
                System.arraycopy(this.currBuffer, 0, newArr, 0, this.currBuffer.length);
                System.arraycopy(data, 0, newArr, this.currBuffer.length, data.length);
                this.currBuffer = newArr;
            } else {
                this.currBuffer = new byte[data.length];
                System.arraycopy(data, 0, this.currBuffer, 0, data.length);
            }
        }
        /**
         * With chunkSize 40 and 100 queued bytes, bytes 0-39 are returned and 60 remain; with
         * fewer than chunkSize bytes it returns null, so characters calls it only after
         * hasDataToPop.
         */
        public byte[] popDataFromHead()
        {
            if(this.currBuffer.length == chunkSize) {
                final byte[] result = this.currBuffer;
                this.currBuffer = null;
                return result;
            } else {
                if(this.currBuffer.length > chunkSize) {
                    final byte[] result = new byte[chunkSize];
                    byte[] newTail = new byte[this.currBuffer.length - result.length];
                    System.arraycopy(this.currBuffer, 0, result, 0, result.length);
                    System.arraycopy(this.currBuffer, result.length, newTail, 0, newTail.length);
                    this.currBuffer = newTail;
                    return result;
                }
            }
            return null;
        }
    }

    /**
     * Index that the next reported row will receive; reset at each data element.
     */
    private int row;
    /**
     * True while inside a data element, so that element's text is handled here and not by the
     * superclass.
     */
    private boolean ignoreContent;
    private TransformTableDataParseListener dataParseListener;
    private Base64DataBuffer buffer;
    private ByteBufferQueue bufferQueue;

    private byte extraByte; // byte that should be appended to the beginning to array in byte[] normalizeBuffer
    /**
     * When set, normalizeBuffer puts extraByte in front of the next decoded array and clears this
     * flag.
     */
    private boolean useExtraByteNextTime;
    /**
     * Start time used for the duration logged in endElement.
     */
    long dataParsingStart;

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        if (localName.equalsIgnoreCase("data")) {
            // we detected a data element
            // ensure that the parsed PList has the table.width pair before the data element
            Dict root = (Dict) getPlist().getRootElement();
            // Only entries parsed before this element are present in the root dict, so table.width
            // must come earlier in the document.
            com.longevitysoft.android.xml.plist.domain.Integer tableWidth =
                    (com.longevitysoft.android.xml.plist.domain.Integer) root.getConfigMap().get("table.width");
            if (tableWidth == null) {
                throw new SAXException("Invalid PList - "
                        + "Ensure that your table.width pair is before data pair");
            }

            this.row = 0;
            this.ignoreContent = true;

            this.dataParsingStart = CentralTimer.currentTimeMillis();
            this.tempVal.newBuilder();
            this.buffer = new Base64DataBuffer();
            // One row holds four bytes per cell, matching the layout read by MMLookup.getKeyValue;
            // width 256 gives 1024-byte rows.
            this.bufferQueue = new ByteBufferQueue(tableWidth.getValue() * 4);
            onTableDataElemParseStarted();
        } else {
            super.startElement(uri, localName, name, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        // Bytes still queued that do not fill a whole row are never reported.
        if (localName.equalsIgnoreCase("data")) {
            this.ignoreContent = false;
            L.d("Total amount of lines parsed: "+this.row + ", time spent: "+(CentralTimer.currentTimeMillis() - this.dataParsingStart) + " ms");
            onTableDataElemParseFinished();
        }
        super.endElement(uri, localName, name);
    }

    @Override
    public void characters(char[] data, int start, int length) throws SAXException {
        // SAX may split text at arbitrary points, so both buffers carry partial groups and partial
        // rows across calls.
        if (this.ignoreContent) {
            if (length == 0) {
                return;
            }
            byte[] buffer = decodeBase64(data, start, length);
            // Null means fewer than four characters are buffered so far; they remain buffered for
            // the next chunk.
            if(buffer == null) {
                return;
            }

            ByteBuffer byteBuffer = normalizeBuffer(buffer);
            // actually process the data
            this.bufferQueue.addDataToEnd(byteBuffer.array());

            // A single chunk can complete several rows, so the loop drains every full row.
            while(this.bufferQueue.hasDataToPop()) {
                onTableDataRowParsed(row, bufferQueue.popDataFromHead());
                row++;
            }
        } else {
            super.characters(data, start, length);
        }
    }

    /**
     * A failed decode throws IllegalStateException rather than SAXException, and the log shows
     * only the current chunk.
     */
    private byte[] decodeBase64(char[] data, int start, int length) {
        // collect characters until at least one whole group of four is available
        buffer.addDataToEnd(data, start, length);
        if(!buffer.haveEnoughData()) {
            return null;
        }
        // This local array shadows the field, so this.buffer here refers to the Base64DataBuffer.
        byte[] buffer = Base64.decode(this.buffer.popDataFromHead());
        if(buffer == null) {
            L.e("Can't decode " + new String(data, start, length));
            throw new IllegalStateException("Buffer has corrupted data");
        }

        return buffer;
    }

    private ByteBuffer normalizeBuffer(byte[] buffer) {
        // an odd trailing byte is left out of the buffer limit and remembered in extraByte
        byte[] normalBuffer = null;
        if(this.useExtraByteNextTime) {
            normalBuffer = new byte[buffer.length + 1];
            System.arraycopy(buffer, 0, normalBuffer, 1, buffer.length);
            normalBuffer[0] = this.extraByte;
            this.useExtraByteNextTime = false;
        } else {
            normalBuffer = buffer;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(normalBuffer);
        // Example: three decoded bytes give a limit of 2, and the third byte is saved in
        // extraByte.
        if(normalBuffer.length % 2 != 0) {
            byteBuffer.limit(normalBuffer.length - 1);
            this.extraByte = normalBuffer[normalBuffer.length - 1];
        }
        return byteBuffer;
    }

    /**
     * May be left null; every on* hook checks before forwarding.
     */
    public void setDataParseListener(TransformTableDataParseListener dataParseListener) {
        this.dataParseListener = dataParseListener;
    }

    /**
     * Protected hooks, so a subclass can react without setting a listener.
     */
    protected void onTableDataRowParsed(int row, byte[] data) {
        if (dataParseListener != null) {
            dataParseListener.onRowParsed(row, data);
        }
    }

    protected void onTableDataElemParseStarted() {
        if (dataParseListener != null) {
            dataParseListener.onTableDataParseStarted();
        }
    }

    protected void onErrorParsingDataElem(Exception e) {
        if (dataParseListener != null) {
            dataParseListener.onErrorOccurred(e);
        }
    }

    protected void onTableDataElemParseFinished() {
        if (dataParseListener != null) {
            dataParseListener.onTableDataParseFinished();
        }
    }
}
