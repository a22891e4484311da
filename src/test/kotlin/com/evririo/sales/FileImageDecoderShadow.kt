package com.evririo.sales

import android.graphics.ImageDecoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.InputStream

/**
 * Host gap: Robolectric's legacy ImageDecoder has no SDK 34+ file-descriptor source, so
 * ImageView.setImageURI(file://...) (the graphic menu's background) decodes nothing. This one reads
 * the descriptor's bytes into Robolectric's own stream decoder.
 */
@Implements(value = ImageDecoder::class, isInAndroidSdk = false, minSdk = 28)
class FileImageDecoderShadow : ShadowImageDecoder() {
    companion object {
        @JvmStatic
        @Implementation(minSdk = 34)
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, src: ImageDecoder.Source): ImageDecoder {
            val bytes = FileInputStream(fd).readBytes()
            return ImageDecoder::class.java.getDeclaredMethod("nCreate", InputStream::class.java,
                ByteArray::class.java, Boolean::class.javaPrimitiveType, ImageDecoder.Source::class.java)
                .apply { isAccessible = true }
                .invoke(null, bytes.inputStream(), ByteArray(8192), preferAnimation, src) as ImageDecoder
        }
    }
}
