// Stand-in for ML Kit's com.google.mlkit.vision.segmentation.Segmenter (device model, not runnable on
// this JVM; see Segmentation for what the stand-in does).
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public interface Segmenter extends Closeable {
    Task<SegmentationMask> process(InputImage image);

    @Override
    void close();
}
