/*
 * Fragment that hides the action bar when its views are set up and validates nothing.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;

public class ApparenceFragment extends GenericFragment {

    protected void initViews() {
        setActionbarVisibility(false);
    }

    protected void validate() {
    }
}
