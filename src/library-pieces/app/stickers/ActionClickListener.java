// Library code moved out of app/stickers/ActionClickListener.java unchanged: only the library itself used it (README).
                androidx.fragment.app.v host = tellFriendSheet.E;
                // A null host means the fragment is detached. Starting the activity would then
                // have no context, so this throws IllegalStateException.
                if (host == null) {
                    throw new IllegalStateException("Fragment " + tellFriendSheet + " not attached to Activity");
                }
                Context hostContext = host.n;
                Object lock = compat.ContextHelper.LOCK;
