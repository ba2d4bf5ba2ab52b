// Library code moved out of app/stickers/BillingEventListener.java unchanged: only the library itself used it (README).
    @Override
    public void f(Object o) {
        // kinds 3 and 4 use only o. The default path also reads second as a v4.q_2.
        switch (kind) {
            case 3:
                y2.b_2 target1 = (y2.b_2) o;
                target1.q();
                target1.t0();
                break;
            case 4:
                y2.b_2 target2 = (y2.b_2) o;
                target2.E();
                break;
            default:
                v4.q_2 m = (v4.q_2) second;
                y2.b_2 target3 = (y2.b_2) o;
                target3.c(m);
                final int i = m.m;
                target3.p0();
                break;
        }
    }
