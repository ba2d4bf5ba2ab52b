// Library code moved out of app/stickers/StickerPacksViewModel.java unchanged: only the library itself used it (README).
      w7.k_2 userMetadata = r7.e_2.a().a.f.d;
      String sanitizedId = w7.b_2.a(id, 1024);
      AtomicMarkableReference<String> userIdRef = userMetadata.f;
      boolean changed = false;
      // The compare and the set share one lock on userIdRef, so concurrent loads cannot interleave
      // between them. null equals only null.
      synchronized (userIdRef) {
        String current = userIdRef.getReference();
        if (sanitizedId == null ? current != null : !sanitizedId.equals(current)) {
          userIdRef.set(sanitizedId, true);
          changed = true;
        }
      }
      if (changed) {
        // The write is scheduled outside the lock.
        userMetadata.b.b(new w7.i_2(userMetadata, 0));
      }
