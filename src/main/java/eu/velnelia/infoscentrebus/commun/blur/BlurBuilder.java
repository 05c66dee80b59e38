package eu.velnelia.infoscentrebus.commun.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

/**
 * Classe utilitaire permettant d'appliquer un flou sur une image.
 */
public class BlurBuilder {

    /**
     * The blur runs on a copy shrunk to 40% per side, so a 1000x500 view is blurred at 400x200;
     * the result keeps that smaller size.
     */
    private static final float BITMAP_SCALE = 0.4f;
    /**
     * ScriptIntrinsicBlur accepts radii above 0 and up to 25 only.
     */
    private static final float BLUR_RADIUS = 7.5f;

    /**
     * Applique un flou sur la capture de la vue donnée.
     */
    public static Bitmap blur(View _view) {
        Bitmap screenShot = getScreenshot(_view);
        return blur(_view.getContext(), screenShot);
    }

    /**
     * Applique un flou sur l'image donnée.
     */
    public static Bitmap blur(Context _context, Bitmap _image) {

        int width = _image.getWidth();
        int height = _image.getHeight();

        int scaledWidth = Math.round(width * BITMAP_SCALE);
        int scaledHeight = Math.round(height * BITMAP_SCALE);

        // Allocate a buffer that we use for scaling the
        // image to the specified size in BITMAP_SCALE
        Bitmap inputBitmap = Bitmap.createScaledBitmap(_image, scaledWidth, scaledHeight, false);

        // Use the output bitmap from the complete script processing
        final Bitmap blurredBitmap = Bitmap.createBitmap(inputBitmap);

        // Create the Renderscript instance that will do the work
        RenderScript rs = RenderScript.create(_context);

        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(rs, inputBitmap);
        // Both allocations are backed by bitmaps of the same size and config, so the script writes
        // pixel for pixel into blurredBitmap.
        Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);

        // Load the Blur Script
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(BLUR_RADIUS);
        script.setInput(input);
        script.forEach(output);

        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);
        // Destroying the context releases its allocations and script too.
        rs.destroy();
        return blurredBitmap;
    }

    /**
     * Retourne un bitmap contenant la capture de la view donnée.
     */
    private static Bitmap getScreenshot(View v) {
        // Fails if the view has not been laid out yet, since a width or height of 0 is rejected by
        // createBitmap.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }
}
