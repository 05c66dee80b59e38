/*
 * Runs background() off the UI thread, then reports on the UI thread. A thrown exception is stored
 * and passed to error(); otherwise the result goes to success(). launch() sets the context used by
 * the error toast before starting the task, and like any AsyncTask an instance can run only once.
 */
package eu.velnelia.infoscentrebus.commun.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Tâche asynchrone générique : exécute un traitement en arrière-plan puis notifie le succès ou l'erreur.
 */
@SuppressWarnings("unused")
public abstract class AsyncHelper<Result> extends AsyncTask<Void, Void, Result> {

    private Context m_Context;
    private Exception m_Exception;

    public void launch(Context _Context) {
        m_Context = _Context;
        execute();
    }

    protected abstract Result background() throws Exception;

    protected abstract void success(Result _result);

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Result doInBackground(Void... params) {
        try {
            return background();
        } catch (Exception e) {
            // on stock l'exception pour être réutilisé dans le onPostExecute
            m_Exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result _result) {
        try {
            // A null result with no stored exception still goes to success, so success must accept
            // null.
            if (_result == null && m_Exception != null) {
                error(m_Exception);
            } else {
                success(_result);
            }
        } catch (Exception e) {
            // Exceptions thrown by success or error are only printed, not rethrown.
            e.printStackTrace();
        }
    }

    protected void error(Exception e) {
        // This shows the stored exception's message; from onPostExecute it is the same object as
        // e.
        Toast.makeText(m_Context, m_Exception.getMessage(), Toast.LENGTH_LONG).show();
    }
}
