package com.velvenex.radiomarcavalladolid.modules.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;

/**
 * Shows the station's WhatsApp number; a tap opens the contacts app with a new contact holding
 * that number under the station's name, so the user can then message it.
 */
public class WhatsappFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        ButterKnife.bind(this, view);
        // Reported as the current section, so back pops it like the other sections.
        ((MainActivity) getActivity()).getPresenter().setCurFrag(ConstantsHelper.FRAGMENT_WHATSAPP);
        return view;
    }

    public void onClickAddWhatsapp() {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, getString(R.string.app_name));
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, getString(R.string.whatsapp_number));
        startActivity(intent);
    }
}
