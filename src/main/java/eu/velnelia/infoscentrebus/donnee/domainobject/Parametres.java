/*
 * Holds display settings as one row of the parametres table, mapped by ORMLite: whether
 * auto-update and full-screen are on, and a duration for each. ORMLite reads and writes the
 * annotated fields directly by reflection, so the accessors serve only the rest of the program.
 */
package eu.velnelia.infoscentrebus.donnee.domainobject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "parametres")
public class Parametres {
    /**
     * Stays null until ORMLite inserts the row and stores the generated key here.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private Long id;
    /**
     * Boxed, so it is null when never set, and unboxing that null into a boolean throws
     * NullPointerException.
     */
    @DatabaseField(columnName = "autoUpdate")
    private Boolean autoUpdate;
    @DatabaseField(columnName = "updateDuration")
    private int updateDuration;
    @DatabaseField(columnName = "fullScreen")
    private Boolean fullScreen;
    @DatabaseField(columnName = "fullScreenDuration")
    private int fullScreenDuration;

    public Boolean getAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(Boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public int getUpdateDuration() {
        return updateDuration;
    }

    public void setUpdateDuration(int updateDuration) {
        this.updateDuration = updateDuration;
    }

    public Boolean getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(Boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public int getFullScreenDuration() {
        return fullScreenDuration;
    }

    public void setFullScreenDuration(int fullScreenDuration) {
        this.fullScreenDuration = fullScreenDuration;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
