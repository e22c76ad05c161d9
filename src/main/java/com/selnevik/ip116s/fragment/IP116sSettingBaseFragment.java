/*
 * Settings base whose back handling pops the back stack and reports it handled.
 */
package com.selnevik.ip116s.fragment;

public class IP116sSettingBaseFragment extends IP116sBaseFragment{
	@Override
	public boolean onBack() {
		if (getFragmentManager() != null) {
			getFragmentManager().popBackStack();
		}
		return true;
	}

}
