package eu.velnelia.infoscentrebus.service.businessdelegate.commun;

import org.springframework.http.HttpHeaders;

/**
 * Base commune des services HTTP.
 */
public class AbstractCommunService {

    /**
     * A new, empty set of headers for each request; the caller sets the content type.
     */
    protected HttpHeaders getHeader() {
        return new HttpHeaders();
    }
}
