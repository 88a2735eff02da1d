/*
 * Decodes a GIF stream into a list of fully composited frames held in memory. read resets state,
 * parses the header and global color table, then walks the block stream. Graphic control
 * extensions set delay, disposal and transparency for the next image. Each image descriptor is
 * LZW-decoded into indexBuffer and painted onto a full-size canvas prepared from the previous
 * frame. Callers read, then use getFrameCount, getFrame and getDelay, and call clear before
 * reusing the instance.
 */
package com.belbenex.travel.tv.image;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * gif图片解析
 */

public final class GifDecoder {

    protected boolean transparencyFlag;
    protected boolean globalColorTableFlag;
    protected boolean localColorTableFlag;
    protected boolean interlaceFlag;
    protected int repeatCount;
    protected int disposalMethod;
    protected int previousDisposal;
    protected int transparentIndex;
    protected int previousBgColor;
    /**
     * 0 while parsing succeeds, 1 after a read or format failure, 2 when read got a null stream.
     * readContents and skipBlock stop once it is non-zero.
     */
    protected int status;
    protected int bgIndex;
    protected int pixelAspect;
    protected int frameWidth;
    protected int frameHeight;
    protected int frameCount;
    protected int width;
    protected int height;
    protected int blockSize;
    protected int delay;
    protected int bgColor;
    protected int globalColorTableSize;
    protected int localColorTableSize;
    protected int frameX;
    protected int frameY;
    protected int prevX;
    protected int prevY;
    protected int prevWidth;
    protected int prevHeight;
    protected int activeColorTable[];
    protected Vector frames;
    protected int globalColorTable[];
    protected int localColorTable[];
    protected Bitmap frameBitmap;
    protected Bitmap previousFrame;
    protected InputStream input;
    /**
     * Holds one data sub-block. 256 bytes fit any sub-block, since its length is a single byte.
     */
    protected byte block[];
    protected byte indexBuffer[];
    /**
     * pixelStack, suffix and prefix form the LZW string table. It holds up to 4096 codes, the
     * 12-bit limit, and pixelStack collects a code's pixels in reverse so they can be popped in
     * order.
     */
    protected byte pixelStack[];
    protected byte suffix[];
    protected short prefix[];

    public GifDecoder() {

        repeatCount = 1;
        block = new byte[256];
        blockSize = 0;
        disposalMethod = 0;
        previousDisposal = 0;
        transparencyFlag = false;
        delay = 0;
    }

    private boolean isError() {
        return status != 0;
    }

    /**
     * Reads ncolors RGB triplets and packs each into an opaque ARGB int. It returns null and sets
     * status 1 if fewer bytes arrive.
     */
    private int[] readColorTable(int ncolors) {

        int table[] = null;

        int nbytes = 3 * ncolors;
        byte buffer[] = new byte[nbytes];

        int n = 0;
        try {
            // a stream may hand the table over in parts
            int count;
            while (n < nbytes && (count = input.read(buffer, n, nbytes - n)) > 0)
                n += count;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (n < nbytes) {

            status = 1;

        } else {

            n = 0;
            // Always 256 entries whatever ncolors is, so any 8-bit pixel index stays in bounds.
            // Entries past ncolors stay 0 and are skipped when painting.
            table = new int[256];

            for (int i = 0; i < ncolors; i++) {
                int r = buffer[n++] & 0xff;
                int g = buffer[n++] & 0xff;
                int b = buffer[n++] & 0xff;
                // Example: r=255, g=128, b=0 gives 0xFFFF8000.
                table[i] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }

        return table;
    }

    private int readByte() {

        int b;

        try {
            b = input.read();
        } catch (Exception _ex) {
            b = 0;
            status = 1;
        }

        return b;
    }

    /**
     * Reads a length byte, then loops because read may return fewer bytes than asked. It returns
     * the bytes obtained and leaves the size in blockSize, which is 0 for the block terminator.
     */
    private int readBlock() {

        blockSize = readByte();
        int n = 0;

        if (blockSize > 0) {

            try {

                do {

                    int count = 0;

                    if ((count = input.read(block, n, blockSize - n)) == -1)
                        break;
                    n += count;

                } while (n < blockSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n < blockSize)
                status = 1;
        }

        return n;
    }

    /**
     * Dispatches on each block's introducer until the trailer or an error. A graphic control
     * extension only stores settings that the next image descriptor consumes.
     */
    private void readContents() {

        boolean done = false;

        while (!done && !isError())
            switch (readByte()) {
                case 44: // ','
                {

                    // 帧在画布中的位置和尺寸
                    frameX = readShort();
                    frameY = readShort();
                    frameWidth = readShort();
                    frameHeight = readShort();

                    int packed = readByte();
                    localColorTableFlag = (packed & 0x80) != 0; // 局部颜色表标志
                    // The low three bits give the table size as 2^(n+1), so n=3 means 16 colours.
                    localColorTableSize = (int) Math.pow(2D, (packed & 7) + 1);

                    interlaceFlag = (packed & 0x40) != 0;

                    if (localColorTableFlag) {

                        localColorTable = readColorTable(localColorTableSize);
                        activeColorTable = localColorTable;

                    } else {

                        activeColorTable = globalColorTable;
                        // When the background index is also the transparent index, the background
                        // colour used for disposal becomes 0.
                        if (bgIndex == transparentIndex)
                            bgColor = 0;
                    }

                    int pixelColor = 0;
                    if (transparencyFlag && activeColorTable != null) {

                        pixelColor = activeColorTable[transparentIndex];
                        // The transparent entry is zeroed for this image so painting leaves those
                        // canvas pixels unchanged. The real colour is saved in pixelColor and put
                        // back after the frame.
                        activeColorTable[transparentIndex] = 0;
                    }

                    if (activeColorTable == null)
                        status = 1;
                    if (isError())
                        return;

                    int npix = frameWidth * frameHeight;
                    if (indexBuffer == null || indexBuffer.length < npix)
                        indexBuffer = new byte[npix];
                    if (prefix == null)
                        prefix = new short[4096];
                    if (suffix == null)
                        suffix = new byte[4096];
                    if (pixelStack == null)
                        pixelStack = new byte[4097];

                    // LZW解码帧的像素索引
                    int dataSize = readByte();
                    int clear = 1 << dataSize;
                    int end_of_information = clear + 1;
                    int available = clear + 2;
                    int old_code = -1;
                    int code_size = dataSize + 1;
                    int code_mask = (1 << code_size) - 1;
                    for (int code = 0; code < clear; code++) {

                        prefix[code] = 0;
                        suffix[code] = (byte) code;
                    }

                    int pi = 0;
                    int top = 0;
                    int first = 0;
                    int datum = 0x00;
                    int count = 0x00;
                    int bits = 0x00;
                    int i = 0x00;
                    int bi = 0;

                    while (i < npix) {

                        int code;
                        if (top == 0) {

                            if (bits < code_size) {

                                if (count == 0) {

                                    count = readBlock();
                                    if (count <= 0)
                                        break;
                                    bi = 0;
                                }

                                // Each byte is added above the bits already held, so codes are
                                // taken least significant bit first. With bits=5, the next byte
                                // lands at bit 5.
                                datum += (block[bi] & 0xff) << bits;
                                bits += 8;
                                bi++;
                                count--;
                                continue;
                            }

                            code = datum & code_mask;
                            datum >>= code_size;
                            bits -= code_size;

                            // A code beyond the next free slot, or end-of-information, ends the
                            // image; the remaining pixels are padded below.
                            if (code > available || code == end_of_information)
                                break;
                            if (code == clear) {

                                code_size = dataSize + 1;
                                code_mask = (1 << code_size) - 1;
                                available = clear + 2;
                                old_code = -1;
                                continue;
                            }
                            // The first code after a clear is a root code and is emitted as is,
                            // with no table entry added.
                            if (old_code == -1) {

                                pixelStack[top++] = suffix[code];
                                old_code = code;
                                first = code;
                                continue;
                            }

                            int in_code = code;

                            // A code equal to the next free slot is not yet in the table. Its
                            // string is the previous string plus that string's first pixel, so
                            // first is pushed and decoding continues from old_code.
                            if (code == available) {

                                pixelStack[top++] = (byte) first;
                                code = old_code;
                            }

                            // Follows prefix links, pushing suffixes, until a root code remains.
                            while (code > clear) {

                                pixelStack[top++] = suffix[code];
                                code = prefix[code];
                            }
                            first = suffix[code] & 0xff;

                            // With 4096 entries the table is full, and decoding of this image
                            // stops.
                            if (available >= 4096)
                                break;
                            pixelStack[top++] = (byte) first;

                            prefix[available] = (short) old_code;
                            suffix[available] = (byte) first;
                            available++;

                            // Widens codes when the free slot reaches the next power of two. With
                            // width 3 and mask 7, available becoming 8 gives width 4 and mask 15.
                            if ((available & code_mask) == 0 && available < 4096) {

                                code_size++;
                                code_mask += available;
                            }

                            code = in_code;

                        } else {

                            code = old_code;
                        }

                        top--;
                        indexBuffer[pi] = pixelStack[top];
                        i++;
                        pi++;
                        old_code = code;
                    }
                    for (; pi < npix; pi++)
                        indexBuffer[pi] = 0;
                    skipBlock();
                    if (isError())
                        return;
                    frameCount++;

                    frameBitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
                    int colors[] = new int[width * height];
                    int pass;
                    int inc;
                    int line;
                    int imagePixels;
                    int index;

                    // 按上一帧的处置方式准备画布
                    if (previousDisposal > 0) {

                        if (previousDisposal == 3) {

                            // Example: when decoding the third image, frameCount is already 3, n
                            // is 1 and getFrame(0) gives the first frame. For the second image n
                            // is 0, so the canvas starts empty.
                            int n = frameCount - 2;
                            if (n > 0)
                                previousFrame = getFrame(n - 1);
                            else
                                previousFrame = null;
                        }
                        if (previousFrame != null) {

                            previousFrame.getPixels(colors, 0, width, 0, 0, width, height);
                            if (previousDisposal == 2) {

                                // The cleared area takes the previous background colour, or 0 when
                                // the current image has transparency.
                                int c = 0;
                                if (!transparencyFlag)
                                    c = previousBgColor;

                                // only the part of the area that lies on the canvas
                                for (int y = 0; y < prevHeight && prevY + y < height; y++) {

                                    imagePixels = (prevY + y) * width + prevX;
                                    index = imagePixels + Math.min(prevWidth, width - prevX);
                                    while (imagePixels < index)
                                        colors[imagePixels++] = c;
                                }
                            }
                        }
                    }

                    // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4,
                    // every 4th from 2, then every 2nd from 1. For height 10 the order is
                    // 0,8,4,2,6,1,3,5,7,9.
                    pass = 1;
                    inc = 8;
                    line = 0;
                    int idx;
                    for (int row = 0; row < frameHeight; row++) {

                        int y = row;
                        if (interlaceFlag) {

                            if (line >= frameHeight)
                                switch (++pass) {

                                    case 2:
                                        line = 4;
                                        break;

                                    case 3:
                                        line = 2;
                                        inc = 4;
                                        break;

                                    case 4:
                                        line = 1;
                                        inc = 2;
                                        break;
                                }

                            y = line;
                            line += inc;
                        }

                        y += frameY;
                        if (y >= height)
                            continue;

                        int k = y * width;
                        int dx = k + frameX;
                        int dlim = dx + frameWidth;

                        // Clamps the row so an image wider than the space to the right of frameX
                        // stops at the canvas edge.
                        if (k + width < dlim)
                            dlim = k + width;
                        k = row * frameWidth;
                        while (dx < dlim) {

                            imagePixels = indexBuffer[k++] & 0xff;
                            idx = activeColorTable[imagePixels];

                            // Zero entries, meaning the transparent index or unused table slots,
                            // leave the canvas pixel unchanged. Opaque black is 0xFF000000, so it
                            // still paints.
                            if (idx != 0)
                                colors[dx] = idx;
                            dx++;
                        }
                    }

                    frameBitmap = Bitmap.createBitmap(colors, width, height, android.graphics.Bitmap.Config.ARGB_8888);
                    frames.addElement(new GifFrame(frameBitmap, delay));

                    if (transparencyFlag)
                        activeColorTable[transparentIndex] = pixelColor;

                    previousDisposal = disposalMethod;
                    prevX = frameX;
                    prevY = frameY;
                    prevWidth = frameWidth;
                    prevHeight = frameHeight;
                    previousFrame = frameBitmap;
                    previousBgColor = bgColor;

                    // Control extension values apply to one image only, so they return to their
                    // defaults here.
                    disposalMethod = 0;
                    transparencyFlag = false;
                    delay = 0;
                    localColorTable = null;
                    break;
                }

                case 59: // ';'
                    done = true;
                    break;

                case 33: // '!'
                    switch (readByte()) {

                        case 249:

                            readByte();

                            int packed = readByte();
                            // Bits 2 to 4 give the disposal method and bit 0 the transparency
                            // flag, so packed 0x09 gives disposal 2 with transparency. Disposal 0
                            // is treated as 1.
                            disposalMethod = (packed & 0x1c) >> 2;
                            if (disposalMethod == 0)
                                disposalMethod = 1;
                            transparencyFlag = (packed & 1) != 0;
                            // The delay is stored in hundredths of a second, so a value of 10
                            // becomes 100 ms.
                            delay = readShort() * 10;
                            transparentIndex = readByte();
                            readByte();
                            break;

                        default:
                            skipBlock();
                            break;
                    }
                    break;

                default:
                    // Any other introducer, including -1 at end of stream, stops parsing as an
                    // error.
                    status = 1;
                    break;
            }
    }

    /**
     * Checks only that the six signature bytes start with GIF. It then reads the screen size,
     * packed flags, background index and aspect byte, and the global table if flagged.
     */
    private void readHeader() {

        String id = "";
        for (int i = 0; i < 6; i++)
            id += (char) readByte();

        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }

        width = readShort();
        height = readShort();

        int packed = readByte();
        globalColorTableFlag = (packed & 0x80) != 0;
        // Table size is 2 << n, so n=7 gives 256 colours.
        globalColorTableSize = 2 << (packed & 7);
        bgIndex = readByte();
        pixelAspect = readByte();

        if (globalColorTableFlag && !isError()) {

            globalColorTable = readColorTable(globalColorTableSize);
            if (!isError())
                bgColor = globalColorTable[bgIndex];
        }
    }

    /**
     * Little-endian: bytes 0x10, 0x01 give 0x0110 = 272.
     */
    private int readShort() {
        return readByte() | readByte() << 8;
    }

    private void skipBlock() {

        do
            readBlock();
        while (blockSize > 0 && !isError());
    }

    public final int getFrameCount() {
        return frameCount;
    }

    /**
     * Returns the stored delay in ms, or -1 for an index outside 0..frameCount-1.
     */
    public final int getDelay(int n) {

        delay = -1;
        if (n >= 0 && n < frameCount)
            delay = ((GifFrame) frames.elementAt(n)).delay;

        return delay;
    }

    /**
     * Resets per-image state, decodes the whole stream into frames and closes it. It returns
     * status, so 0 means the frames are ready.
     */
    public final int read(InputStream inputStream) {

        status = 0;
        frameCount = 0;
        frames = new Vector();
        globalColorTable = null;
        localColorTable = null;

        if (inputStream != null) {
            input = inputStream;
            readHeader();
            if (!isError()) {

                readContents();
                if (frameCount < 0)
                    status = 1;
            }
        } else
            status = 2;

        try {
            inputStream.close();
        } catch (Exception _ex) {
        }

        return status;
    }

    /**
     * The index wraps modulo frameCount, so with 5 frames getFrame(7) gives frame 2. Returns null
     * when nothing was decoded.
     */
    public final Bitmap getFrame(int n) {
        Bitmap bitmap = null;
        if (frameCount > 0) {
            int frameIndex = n % frameCount;
            bitmap = ((GifFrame) frames.elementAt(frameIndex)).bitmap;
        }
        return bitmap;
    }

    /**
     * Drops bitmap references so they can be collected. frameCount is reset by the next read, not
     * here.
     */
    public final void clear() {

        frameBitmap = null;
        previousFrame = null;

        if (frames != null) {

            for (int i = 0; i < frames.size(); i++)
                ((GifFrame) frames.get(i)).bitmap = null;

            frames.clear();
        }
    }
}
