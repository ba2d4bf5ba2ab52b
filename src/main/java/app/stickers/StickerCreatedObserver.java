/*
 * Receives the outcome of a sticker creation task and updates the creation dialog with it. A null
 * result means the task was cancelled, a result with no converted output means failure, and
 * anything else is a success. While the dialog has a context, one sticker_created analytics event
 * describes the settings and the outcome. Afterwards a log line is written. A failure then shows a
 * toast and closes the dialog, while a success swaps the progress views for the finished preview
 * and the OK button.
 */
package app.stickers;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerCreateDialog;
import com.briralor.wavideostickers.StickerCreateTask;
import com.briralor.wavideostickers.VideoConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public final class StickerCreatedObserver  implements androidx.lifecycle.Observer {
    public final View okButton;
    /**
     * Together with startTime, used only to compute the reported sticker duration in milliseconds.
     */
    public final long endTime;
    public final StickerCreateDialog dialog;
    public final long startTime;
    public final String filePath;
    /**
     * Numeric font code, reported only when text is non-empty.
     */
    public final int font;
    public final TextView qualityWarning;
    public final View progressTitle;
    public final View progressSpinner;
    public final ImageView imageView;
    /**
     * Numeric shape code, mapped to a name for analytics; values outside 0 to 6 are reported as
     * "unknown".
     */
    public final int shape;
    public final TextView progressPercent;
    public final String text;
    public final RectF cropRect;

    public StickerCreatedObserver(StickerCreateDialog dialog, long endTime, long startTime, int shape, RectF cropRect,
                                  String text, int font, TextView progressPercent, View progressTitle, View progressSpinner,
                                  View okButton, String filePath, ImageView imageView, TextView qualityWarning) {
        this.dialog = dialog;
        this.endTime = endTime;
        this.startTime = startTime;
        this.shape = shape;
        this.cropRect = cropRect;
        this.text = text;
        this.font = font;
        this.progressPercent = progressPercent;
        this.progressTitle = progressTitle;
        this.progressSpinner = progressSpinner;
        this.okButton = okButton;
        this.filePath = filePath;
        this.imageView = imageView;
        this.qualityWarning = qualityWarning;
    }

    @Override
    public final void onChanged(Object obj) {
        StickerCreateTask.Result result = (StickerCreateTask.Result) obj;
        Context context = this.dialog.getContext();
        Bundle params;
        String shapeName, fontName;
        // When getContext() returns null, no analytics are sent and no views are touched; only the log
        // lines below run.
        if (context != null) {
            params = new Bundle();
            String res;
            // A result that has an error but also converted output still counts as "ok" here.
            if(result == null){
                res = "cancelled";
            } else if(result.converted == null){
                res = "failed";
            } else{
                res = "ok";
            }
            params.putString("sticker_result", res);
            // Duration is bucketed by whole seconds: 12345 ms gives "12", while 25000 ms gives 25
            // seconds and so "20+".
            long duration = endTime - startTime;
            params.putLong("sticker_duration", duration);
            long durationSec = duration / 1000;
            params.putString("sticker_duration_group", durationSec < 20 ? Long.toString(durationSec) : "20+");
            switch (shape) {
                case 1:
                    shapeName = "rect";
                    break;
                case 2:
                    shapeName = "oval";
                    break;
                case 3:
                    shapeName = "heart";
                    break;
                case 4:
                    shapeName = "star";
                    break;
                case 5:
                    shapeName = "face";
                    break;
                case 6:
                    shapeName = "selfie";
                    break;
                case 0:
                    shapeName = "none";
                    break;
                default:
                    shapeName = "unknown";
                    break;
            }
            params.putString("sticker_shape", shapeName);
            // The comparison is exact on floats, so a side of 0.9999 counts as cropped.
            params.putString("sticker_crop", cropRect.height() == 1 || cropRect.width() == 1 ? "no" : "yes");
            params.putString("sticker_text", TextUtils.isEmpty(text) ? "no" : "yes");
            // Without text the font is irrelevant, so it is reported as "na" whatever its code.
            if(TextUtils.isEmpty(text)){
                fontName = "na";
            } else{
                switch (this.font) {
                    case 1:
                        fontName = "lobster";
                        break;
                    case 2:
                        fontName = "oswald";
                        break;
                    case 3:
                        fontName = "bryndan";
                        break;
                    case 4:
                        fontName = "bangers";
                        break;
                    case 5:
                        fontName = "permanentmarker";
                        break;
                    case 0:
                        fontName = "default";
                        break;
                    case 6:
                        fontName = "custom";
                        break;
                    default:
                        fontName = "unknown";
                        break;
                }
            }
            params.putString("sticker_font", fontName);
            // Cancelled and failed results report zero for size, fps, quality attempts and
            // conversion time.
            long size = result == null || result.converted == null ? 0 : result.converted.fileSize;
            params.putLong("sticker_size", size);
            long sizeKb = size / 1024;
            // Sizes are bucketed in 20 KB steps by truncation: 130000 bytes is 126 KB and gives
            // "120". Exactly 500 KB gives "500", and only 501 KB or more gives "500+".
            params.putString("sticker_size_group", sizeKb > 500 ? "500+" : Long.toString(sizeKb / 20 * 20));
            params.putString("sticker_fps", Integer.toString(result == null || result.converted == null ? 0 : result.converted.framesPerSecond));
            params.putString("sticker_reduced_quality", Integer.toString(result == null || result.converted == null ? 0 : result.converted.attempts));
            long conversionTime = result == null || result.converted == null ? 0 : result.converted.elapsedMillis;
            params.putLong("sticker_conversion_time", conversionTime);
            long conversionSec = conversionTime / 1000;
            // 30999 ms gives "30", and 31000 ms or more gives "30+".
            params.putString("sticker_conversion_time_group", conversionSec > 30 ? "30+" : Long.toString(conversionSec));
            FirebaseAnalytics.getInstance(context.getApplicationContext())
                    .logEvent("sticker_created", params);
        }
        // Logging happens even without a context, and distinguishes cancellation, success and an
        // error carried by the result.
        if(result == null) {
            common.Utils.log("StickerCreateDialog",
                    "onStickerCreated cancelled");
        } else {
            if(result.error == null){
                common.Utils.log("StickerCreateDialog",
                        "onStickerCreated");
            } else{
                common.Utils.warn("StickerCreateDialog",
                        "onStickerCreated " + result.error.getMessage());
            }
            // A cancelled result never reaches this point, so a cancellation neither shows a toast
            // nor dismisses the dialog.
            if(context != null){
                if(result.converted == null){
                    // A missing face gets its own message; any other failure shows the generic
                    // one. Both cases then dismiss the dialog.
                    if(result.error instanceof VideoConverter.NoFaceDetected) {
                        common.Utils.showToast(context,
                                R.string.no_face_detected, Toast.LENGTH_SHORT);
                    } else{
                        common.Utils.showToast(context,
                                R.string.failed_create_sticker, Toast.LENGTH_SHORT);
                    }
                    dialog.dismiss();
                } else {
                    // The progress views become invisible rather than gone, so the layout keeps
                    // their space.
                    progressPercent.setVisibility(View.INVISIBLE);
                    progressTitle.setVisibility(View.INVISIBLE);
                    progressSpinner.setVisibility(View.INVISIBLE);
                    okButton.setVisibility(View.VISIBLE);
                    // Disk and memory caches are skipped so the preview decodes the file now at
                    // filePath rather than an earlier cached image for the same path.
                    Glide.with(dialog.requireContext()).load(Uri.fromFile(new File(filePath)))
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
                    // More than one conversion attempt shows the quality warning; a first-try
                    // result hides it with GONE.
                    qualityWarning.setVisibility(result.converted.attempts > 1 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
