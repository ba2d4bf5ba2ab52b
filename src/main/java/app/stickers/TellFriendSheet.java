/*
 * Bottom sheet that inflates the tell_friend layout and sends clicks on its tell_friend view to an
 * ActionClickListener built with this sheet and action code 4.
 */
package app.stickers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briralor.wavideostickers.R;

public class TellFriendSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment.
        final View view = inflater.inflate(R.layout.tell_friend, container, false);
        view.findViewById(R.id.tell_friend).setOnClickListener(new ActionClickListener(this, 4));
        return view;
    }
}
