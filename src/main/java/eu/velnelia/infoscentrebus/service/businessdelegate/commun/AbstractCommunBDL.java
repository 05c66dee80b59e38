/*
 * Provides HTTP helpers for business delegates: fetching a page as text, reading that text as XML
 * into a class, splitting raw XML into the elements of one tag, and posting JSON, multipart or
 * form data. getFlux chains getPageAsString and serializeText. The page text is cleaned first, so
 * the XML reader sees no CDATA markers or BR tags. Most failures come back as return values
 * instead of exceptions: null for a page, a failure DTO for JSON, and an error text for the other
 * posts.
 */
package eu.velnelia.infoscentrebus.service.businessdelegate.commun;

import android.util.Log;

import eu.velnelia.infoscentrebus.donnee.dto.EmailResponseDto;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Classe contenant les méthodes communes aux échanges HTTP.
 *
 */
public class AbstractCommunBDL extends AbstractCommunService {


    /**
     * Returns null when the page could not be read; errors from the XML parse in serializeText
     * still propagate to the caller.
     */
    protected <T> T getFlux(String url, Class<T> flux) throws Exception {
        String retour = getPageAsString(url);
        if (retour == null) {
            return null;
        } else {
            return serializeText(retour, flux);
        }
    }

    /**
     * The Simple XML Persister fills an instance of flux from the text, using that class's
     * annotations; a new serializer is made on each call.
     */
    protected <T> T serializeText(String texte, Class<T> flux) throws Exception {
        final Serializer serializer = new Persister();
        return serializer.read(flux, texte);
    }

    protected String getPageAsString(String urlStr) throws Exception {

        URL url = new URL(urlStr);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        String retour;
        try {
            urlConnection.setUseCaches(false);
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            // Content-Encoding names a compression such as gzip, not a charset: a gzip body is
            // unpacked, and the text is read as UTF-8.
            if ("gzip".equalsIgnoreCase(urlConnection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            // The body is always decoded as UTF-8, whatever charset the server declares.
            String encoding = "UTF-8";
            int inByte;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while ((inByte = in.read(buffer)) != -1) {
                baos.write(buffer, 0, inByte);
            }
            retour = new String(baos.toByteArray(), encoding);
            // The CDATA markers are removed but their content is kept, so the XML reader reads it
            // as plain text.
            retour = retour.replace("<![CDATA[", "");
            retour = retour.replace("]]>", "");

            // Line breaks are kept only right after a tag. Every newline becomes a marker; a
            // marker after ">" turns back into a newline; a marker before "<" is dropped; any
            // other marker stays as the literal word line_separator. For example,
            // "<a>\nx\ny\n</a>" becomes "<a>\nxline_separatory</a>".
            retour = retour.replace("\n", "line_separator");
            retour = retour.replace(">line_separator", ">\n");
            retour = retour.replace("line_separator<", "<");
            // Runs after the newline step, so the breaks made from BR tags are not turned into
            // markers.
            retour = retour.replace("<BR>", "\n");
            retour = retour.replace("<br>", "\n");

            in.close();
            baos.close();
            urlConnection.disconnect();
            return retour;
        } catch (Exception e) {
            Log.i("SYNCHRO", "----- ERROR GET PAGE ---- : " + e.getMessage());
            urlConnection.disconnect();
            return null;
        }

    }


    /**
     * Returns each element of tagName as one string, with its lines joined and no separator
     * between them. The replacements put every tag on its own line. For tagName item,
     * "<item><t>A</t></item>" splits into "", "<item>", "", "<t>", "A", "</t>", "", "</item>". The
     * loop then joins the lines from the opening tag to the closing one, giving
     * "<item><t>A</t></item>".
     */
    protected List<String> getAllNodes(String tagName, String xmlNode) {
        List<String> newNodes = new ArrayList<String>();
        String tagNameDebut = "<" + tagName;
        String tagNameFin = "</" + tagName + ">";

        xmlNode = xmlNode.replace(">line_separator", ">\n");
        xmlNode = xmlNode.replace(">\n", ">");
        xmlNode = xmlNode.replace(">", ">\n");
        xmlNode = xmlNode.replace("<", "\n<");
        String[] nodes = xmlNode.split("\n");

        for (int i = 0; i < nodes.length; i++) {
            String line = nodes[i];

            if (line.contains(tagNameDebut)) {
                String node = "";
                // An opening tag with no matching close takes the lines up to the end of the text.
                while (!line.contains(tagNameFin) && i < nodes.length - 1) {
                    node += line;
                    i++;
                    line = nodes[i];
                }

                newNodes.add(node + line);
            }
        }
        return newNodes;
    }

    /**
     * Posts the JSON body and maps the reply onto EmailResponseDto. Unknown fields are ignored,
     * and a single value is accepted where a list is expected. An empty reply gives null; any
     * exception gives a DTO with success false and the exception's message.
     */
    public EmailResponseDto sendDataJson(String url, StringEntity objetJSON) {

        HttpClient client = new DefaultHttpClient();

        try {
            HttpPost post = new HttpPost(url);
            post.setHeader("content-type", "application/json");
            post.setEntity(objetJSON);

            HttpResponse response = client.execute(post);
            InputStream in = response.getEntity().getContent(); //Get the data in the entity

            // The reply's lines are joined with the line breaks removed before the JSON is parsed.
            String reponse = InputStreamToStringExample.getStringFromInputStream(in);
            Log.i("WEB-SERVICE", "RESPONSE : " + reponse);

            if (reponse == null || reponse.isEmpty()) {
                Log.i("WEB-SERVICE", "RESPONSE VIDE: ");
                return null;
            } else {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                return mapper.readValue(reponse, EmailResponseDto.class);
            }

        } catch (Exception e) {
            Log.i("WEB-SERVICE", "Exception : " + e.getMessage());

            EmailResponseDto retour = new EmailResponseDto();
            retour.setSuccess(false);
            retour.setMessage(e.getMessage());
            return retour;
        }
    }

    /**
     * Posts the multipart entity. It returns the body decoded as UTF-8 on status 200, a text
     * naming the status code for any other status, and the exception's toString on a protocol or
     * I/O failure.
     */
    public String sendData(String url, AndroidMultiPartEntity androidMultiPartEntity) {
        
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost postRequest = new HttpPost(url);

        try {

            androidMultiPartEntity.getContentLength();//Total size of file
            postRequest.setEntity(androidMultiPartEntity);


            // While execute sends the body, AndroidMultiPartEntity's writeTo reports the byte
            // count so far to its ProgressListener.
            HttpResponse response = httpClient.execute(postRequest);
            HttpEntity entity = response.getEntity();

            final int statusCode = response.getStatusLine().getStatusCode();
            String responseString;
            if (statusCode == HttpStatus.SC_OK) {
                responseString = EntityUtils.toString(entity, HTTP.UTF_8);
            } else {
                responseString = "Error occurred! Http Status Code: "
                        + statusCode;
            }

            Log.i("WEB-SERVICE", "RESPONSE : " + responseString);
            return responseString;
        } catch (ClientProtocolException e) {
            Log.i("WEB-SERVICE", "commun bdl ClientProtocolException : " + e.getMessage());
            return e.toString();
        } catch (IOException e) {
            Log.i("WEB-SERVICE", "commun bdl IOException : " + e.getMessage());
            return e.toString();
        }
    }

    /**
     * Posts the map as multipart/form-data, starting from the headers getHeader supplies. It
     * returns the body, null when the body is empty, or the exception's message on failure.
     */
    public String sendDataApach(String url, MultiValueMap<String, String> map) {

        HttpHeaders headers = getHeader();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        // The true argument asks for the default message converters, which include the form
        // converter that writes the MultiValueMap.
        RestTemplate template = new RestTemplate(true);
        org.springframework.http.HttpEntity<MultiValueMap<String, String>> request = new org.springframework.http.HttpEntity<MultiValueMap<String, String>>(map, headers);

        try {

            ResponseEntity<String> reponse = template.exchange(url,
                    HttpMethod.POST, request, String.class);

            if (reponse == null || reponse.getBody() == null || reponse.getBody().isEmpty()) {
                Log.i("WEB-SERVICE", "RESPONSE  VIDE: ");
                return null;
            } else {

                String retour = reponse.getBody();
                Log.i("WEB-SERVICE", "RESPONSE : " + retour);
                return retour;
            }
        } catch (HttpServerErrorException httpex) {
            Log.i("WEB-SERVICE", "HttpServerErrorException : " + httpex.getMessage());

            return httpex.getMessage();
        } catch (ResourceAccessException raex) {
            return raex.getMessage();
        } catch (Exception e) {

            Log.i("WEB-SERVICE", "Exception : " + e.getMessage());
            return e.getMessage();
        }
    }


    /**
     * Turns a stream into text for sendDataJson.
     */
    public static class InputStreamToStringExample {

        public static void main(String[] args) throws IOException {

            // intilize an InputStream
            InputStream is =
                    new ByteArrayInputStream("file content..blah blah".getBytes());

            String result = getStringFromInputStream(is);

            System.out.println(result);
            System.out.println("Done");

        }

        // convert InputStream to String
        private static String getStringFromInputStream(InputStream is) {

            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();

            String line;
            try {

                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return sb.toString();
        }

    }
}
