/*
 * Renders a view into a bitmap, writes it to the cache directory as snap_<id>.png, and exposes
 * that file through a FileProvider URI. deleteSnapshot builds the same file name, so the same id
 * addresses one file across these methods.
 */
package overview.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

internal object SnapshotHelper {
    fun captureView(view: View): Bitmap {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // Views that were never laid out are measured without constraints first
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // If the view still measures zero in either dimension, Bitmap.createBitmap rejects the
            // size with IllegalArgumentException.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight())
        }

        val bitmap: Bitmap =
            Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        // A color of 0 is fully transparent, so areas the view leaves undrawn stay clear.
        canvas.drawColor(0)
        view.draw(canvas)
        return bitmap
    }

    fun saveSnapshot(context: Context, id: Int, bitmap: Bitmap): File {
        val cacheDir: File = context.getCacheDir()
        // Saving twice with the same id overwrites the earlier snapshot.
        val fileName: String = "snap_$id.png"
        val file: File = File(cacheDir, fileName)
        if (file.exists()) {
            file.delete()
        }

        val stream: OutputStream = FileOutputStream(file)
        try {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.flush()
        } finally {
            // The stream is closed in finally, so it is released even if compress or flush throws.
            stream.close()
        }

        return file
    }

    fun getSnapshotUri(context: Context, file: File): Uri {
        val authority: String = "${context.getPackageName()}.overview.fileprovider"
        // The FileProvider declared with this authority must cover the cache directory, otherwise
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, authority, file)
    }

    /**
     * When no snapshot exists for the id, nothing happens.
     */
    fun deleteSnapshot(context: Context, id: Int) {
        val cacheDir: File = context.getCacheDir()
        val fileName: String = "snap_$id.png"
        val file: File = File(cacheDir, fileName)
        if (file.exists()) {
            file.delete()
        }
    }
}
