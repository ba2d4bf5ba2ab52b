// Stand-in for ML Kit's com.google.mlkit.vision.segmentation.Segmentation
// (com.google.mlkit:segmentation-selfie). Why: ML Kit runs a device model that cannot run on this JVM,
// and nothing served here finds people in an image. Written from the app's callers, with the real
// names and signatures. The segmenter finds nobody: its mask has the size of the upright image and a
// confidence of zero everywhere, so the app takes its own "no face detected" path. The task is
// already complete when process returns.
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Segmentation {
    private Segmentation() {
    }

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return new Segmenter() {
            private volatile boolean closed;

            @Override
            public Task<SegmentationMask> process(InputImage image) {
                if (closed) return Tasks.forException(new IllegalStateException("This detector is already closed!"));
                boolean turned = image.getRotationDegrees() % 180 != 0;
                int width = turned ? image.getHeight() : image.getWidth();
                int height = turned ? image.getWidth() : image.getHeight();
                ByteBuffer confidences = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
                return Tasks.forResult(new SegmentationMask(confidences, width, height));
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }
}
