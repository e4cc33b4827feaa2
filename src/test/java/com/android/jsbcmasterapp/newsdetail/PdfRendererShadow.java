/*
 * Replaces PdfRenderer and its Page for Robolectric. The constructor reads the whole descriptor as
 * text and rejects anything that lacks the PDF header, then counts page objects. openPage checks
 * the index and builds a real Page through its hidden (PdfRenderer, int) constructor, which
 * PageShadow intercepts to remember the index. Page size is fixed for every index. Both close
 * methods do nothing.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's PDF renderer (android.graphics.pdf.PdfRenderer), which Robolectric
 * lacks: it reads the file descriptor, counts the document's pages (its "/Type /Page" objects) and
 * renders every page as a plain white page of A4 size.
 */
@Implements(PdfRenderer.class)
public class PdfRendererShadow {
    /**
     * The \b after Page keeps "/Type /Pages", the page-tree node, from matching, because the
     * following "s" leaves no word boundary.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    @RealObject PdfRenderer real;
    private int pages;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // ISO-8859-1 maps every byte to exactly one char, so binary streams in the file cannot
        // break the decoding or shift the match.
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("file not in PDF format or corrupted");
        // pages starts at the field default of 0, and each match adds one; a file with no page
        // objects reports 0.
        for (Matcher m = PAGE.matcher(text); m.find(); ) pages++;
    }

    @Implementation
    protected int getPageCount() {
        return pages;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Valid indexes run from 0 to pages−1; for a three-page file, 0, 1 and 2 are accepted and
        // 3 throws.
        if (index < 0 || index >= pages) throw new IllegalArgumentException("Invalid page index");
        // Calls Page's (PdfRenderer, int) constructor reflectively, passing the real renderer. The
        // shadow's __constructor__ below receives the index.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    /** A page: A4 in points, drawn plain white. */
    @Implements(PdfRenderer.Page.class)
    public static class PageShadow {
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return 595;
        }

        @Implementation
        protected int getHeight() {
            return 842;
        }

        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
            // Fills the whole bitmap white and ignores clip, transform and render mode.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
