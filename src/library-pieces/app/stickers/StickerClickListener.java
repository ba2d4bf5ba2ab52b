// Library code moved out of app/stickers/StickerClickListener.java unchanged: only the library itself used it (README).
import playback.PlayerOutput;
        player.v0();
        player.v0();
        player.A.e(player.m(), 1);
        player.q0(null);
        player.d0 = PlayerOutput.EMPTY;
