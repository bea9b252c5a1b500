package preview

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import kotlinx.coroutines.delay
import java.io.File

/**
 * The splash picture: the app's image in the middle, over the level's background file when there
 * is one. A gif or a "totem" animation plays once and then calls onFinished; this build has no
 * animation player, so such a picture shows still for ANIMATION_MILLIS before onFinished is
 * called. Without one, onFinished is not called here and the Activity moves on by itself.
 */
class AgoraPreview(
    private val defaultResId: Int,
    private val gifResId: Int? = null,
    private val backgroundFile: File? = null,
    private val totemFile: File? = null,
    private val onFinished: () -> Unit
) {

    @Composable
    fun Content() {
        val context = LocalContext.current
        val background = remember(backgroundFile) { backgroundFile?.let { decode(it) } }
        val picture = remember(defaultResId, gifResId, totemFile) {
            totemFile?.let { decode(it) }
                ?: ContextCompat.getDrawable(context, gifResId ?: defaultResId)?.toBitmap()?.asImageBitmap()
        }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            if (background != null) {
                Image(
                    bitmap = background,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            if (picture != null) {
                Image(bitmap = picture, contentDescription = null, modifier = Modifier.size(160.dp))
            }
        }
        if (gifResId != null || totemFile != null) {
            LaunchedEffect(Unit) {
                delay(ANIMATION_MILLIS)
                onFinished()
            }
        }
    }

    private fun decode(file: File): ImageBitmap? =
        if (file.exists()) BitmapFactory.decodeFile(file.absolutePath)?.asImageBitmap() else null

    companion object {
        const val ANIMATION_MILLIS = 2000L
    }
}
