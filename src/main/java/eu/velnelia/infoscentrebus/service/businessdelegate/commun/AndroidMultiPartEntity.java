/*
 * Wraps a multipart HTTP body so that upload progress can be followed. writeTo sends the real
 * stream through CountingOutputStream, which forwards each write and then reports the running byte
 * total to the ProgressListener given at construction. The totals add up over the whole body, so a
 * caller can compare them with the entity's content length.
 */
package eu.velnelia.infoscentrebus.service.businessdelegate.commun;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntity
    extends MultipartEntity
{
    /**
     * Must not be null, because every write to the counting stream calls it.
     */
    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public AndroidMultiPartEntity(final HttpMultipartMode mode,
                                  final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode mode, final String boundary,
                                  final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream)
        throws IOException
    {
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream
        extends FilterOutputStream
    {
        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len)
            throws IOException
        {
            // The reported total adds up over the whole body: writes of 1024 and 512 bytes report
            // 1024, then 1536.
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b)
            throws IOException
        {
            // Each single-byte write adds one to the total and reports it at once, so byte-by-byte
            // writes call the listener once per byte.
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
