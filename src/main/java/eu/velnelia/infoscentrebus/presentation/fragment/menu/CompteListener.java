/*
 * Package-private callback with one method that removes a user by list position.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

interface CompteListener {

    public void deleteUser(int position);
}
