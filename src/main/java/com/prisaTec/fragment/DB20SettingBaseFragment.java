/*
 * Makes back in the settings screens pop the fragment back stack and report it handled.
 */
package com.prisaTec.fragment;

public class DB20SettingBaseFragment extends DB20BaseFragment {

	@Override
	public boolean onBack() {
		getFragmentManager().popBackStack();
		return true;
	}

}
