// Library code moved out of app/stickers/FrameRenderer.java unchanged: only the library itself used it (README).
                c9.d_2 options = new c9.d_2(2, 2);
                e9.c_2 detectorFactory = y8.h_2.c().a(e9.c_2.class);
                Objects.requireNonNull(detectorFactory);
                faceState.detector = new FaceDetectorImpl((e9.f_2) detectorFactory.a.c(options), detectorFactory.b, options);
                j9.a_2.a_3 builder = new j9.a_2.a_3();
                builder.a = 1;
                j9.a_2 options = new j9.a_2(builder);
                int classInit = SegmenterImpl.r;
                segmentationState.segmenter = new SegmenterImpl(y8.h_2.c(), options);
