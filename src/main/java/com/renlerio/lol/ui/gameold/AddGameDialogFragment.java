package com.renlerio.lol.ui.gameold;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renlerio.lol.base.BaseDialogFragment;
import com.renlerio.lol.manager.UserManager;

/**
 * Asks whether the user is playing the game of the arguments ("gameName", shown as "gameTitle")
 * now or played it before, and adds it to the user's games with that status.
 */
public class AddGameDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("gameTitle"))
                .setItems(new String[]{"正在玩", "玩过"}, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (UserManager.getInstance(getActivity().getApplicationContext()).checkLogin(getActivity())) {
            AddGameActivity.addGame("gamename", getArguments().getString("gameName"), which + 1, null);
        }
    }
}
