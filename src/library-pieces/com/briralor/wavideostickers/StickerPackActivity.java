// Library code moved out of com/briralor/wavideostickers/StickerPackActivity.java unchanged: only the library itself used it (README).
    g1_2 toolbarWrapper = (g1_2) supportActionBar.e_3;
    toolbarWrapper.g = true;
    toolbarWrapper.h = title;
    // The toolbar view is updated only when bit 8 of b is set; otherwise the title is just kept in
    // g and h on the wrapper.
    if ((toolbarWrapper.b & 8) != 0) {
      Toolbar toolbar = toolbarWrapper.a;
      toolbar.setTitle(title);
      if (toolbarWrapper.g) {
        S_2.q(toolbar.getRootView(), title);
      }
    }
