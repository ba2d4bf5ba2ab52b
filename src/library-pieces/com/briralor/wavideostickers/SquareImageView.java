// Library code moved out of com/briralor/wavideostickers/SquareImageView.java unchanged: only the library itself used it (README).
            Object lock = compat.ContextHelper.lock;
