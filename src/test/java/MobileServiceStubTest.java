/*
 * Each test gets its own MobileServiceStub from startStub and leaves it to stopStub; url is built
 * from the port the stub actually bound. Every mobile call goes through post, which builds the
 * whole envelope, so a test supplies only the inner elements of an operation. Replies are read
 * through parse and first, which ignore namespace prefixes. The eet test uses a second endpoint of
 * the same stub, with its own port and a SOAP 1.1 envelope.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.soap.LoginField;
import app.soap.MobileServiceErrorCode;

import cz.quamefen.heliosmobile.eet.datacontract.response.Odpoved;
import cz.quamefen.heliosmobile.soap.base.SoapFaultException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Round trips against the server stand-ins in stubs/server (a test source root), started in-process on a free
 * loopback port.
 * The requests are the envelopes that app/soap/MobileServiceClient and app/init/ParcelHelper build, sent the
 * way MobileServiceClient.sendRequest sends them (OkHttp, SOAP 1.2 content type with the action); replies that
 * have an app class in the build are read with it (SoapFaultException, LoginField, MobileServiceErrorCode,
 * Odpoved.Envelope), the rest with DOM. When app/soap/MobileServiceClient is in the build, it takes the place of
 * post() below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileServiceStubTest {
    /**
     * Header and Body open here and END closes them, so every request is ENVELOPE, then one
     * operation element, then END.
     */
    private static final String ENVELOPE = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">   <soap:Header/>   <soap:Body>";
    private static final String END = "   </soap:Body></soap:Envelope>";

    private MobileServiceStub stub;
    private String url;
    /**
     * One client serves all calls of a test; each response body is read fully with
     * body().string(), which also releases the connection.
     */
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void startStub() throws Exception {
        // Passing 0 as the first argument and reading getPort back afterwards means the real port
        // is known only after start; the data directory path is relative to the working directory.
        stub = MobileServiceStub.start(0, new File("stubs/server/data"), 0);
        url = "http://127.0.0.1:" + stub.getPort();
    }

    @After
    public void stopStub() throws Exception {
        // Runs in @After so the port is freed even when a test fails.
        stub.stop();
    }

    private static String credentials(String user, String password) {
        // The initialization id is always DEMO; user and password are inserted as they are, so
        // they must not contain XML special characters.
        return "<mob:initializationID>DEMO</mob:initializationID><mob:userID>" + user + "</mob:userID><mob:password>" + password + "</mob:password>";
    }

    private Response post(String action, String body) throws Exception {
        // SOAP 1.2 carries the action as a parameter of the content type; the fixed interface
        // prefix plus the operation name forms the full action.
        MediaType type = MediaType.get("application/soap+xml;charset=UTF-8;action=\"http://gate.quamefen.cz/MobileService/IMobileService/" + action + "\"");
        // The operation element takes the action's name, e.g. action GetData wraps the body in a
        // mob:GetData element inside the SOAP body.
        Request request = new Request.Builder().url(url + "/MobileService.svc/MobileServiceSoap12")
                .post(RequestBody.create(type, ENVELOPE + "<mob:" + action + ">" + body + "</mob:" + action + ">" + END)).build();
        // A synchronous call; the caller owns the Response and reads its body exactly once.
        return http.newCall(request).execute();
    }

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getElementsByTagNameNS with a wildcard namespace to
        // match by local name.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    private static Element first(Element root, String name) {
        // The wildcard matches the local name under any prefix; the list is in document order, so
        // item 0 is the earliest match.
        NodeList list = root.getElementsByTagNameNS("*", name);
        // Returns null when the element is absent, so a missing element surfaces as a
        // NullPointerException at the caller.
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    @Test
    public void getInitializeThenPutDataThenGetDataSinceReturnsTheStoredRecord() throws Exception {
        Response init = post("GetInitialize", credentials("novak", "heslo"));
        assertEquals(200, init.code());
        assertTrue(init.header("Content-Type").contains("application/soap+xml"));
        // The stub reports the initialization's name and version as attributes of the result
        // element.
        Element initResult = first(parse(init.body().string()), "GetInitializeResult");
        assertEquals("DEMO", initResult.getAttribute("Name"));
        assertEquals("3", initResult.getAttribute("Version"));

        // everything up to now, so that GetDataSince afterwards holds only the new record
        assertEquals(200, post("GetData", "<mob:partialTag></mob:partialTag>" + credentials("novak", "heslo")).code());

        // A new record with a negative number, one relation by id and one entry with
        // ClientNewObjectId -1; the assertions below check what the stub returns for each.
        String record = "<mob:Record RecordNumber=\"-1\" Timestamp=\"0\"><mob:Master><mob:Attributes>"
                + "<mob:Attribute Name=\"nazev\" Value=\"Výměna okapu\"/><mob:Attribute Name=\"castka\" Value=\"4200\"/>"
                + "</mob:Attributes><mob:Relations><mob:Relation Name=\"zakaznik\" Value=\"2\"/></mob:Relations></mob:Master>"
                + "<mob:Entries><mob:Entry ObjectId=\"0\" ClientNewObjectId=\"-1\"><mob:Attributes><mob:Attribute Name=\"polozka\" Value=\"Okap\"/>"
                + "</mob:Attributes></mob:Entry></mob:Entries></mob:Record>";
        Response put = post("PutData", "<mob:data FolderId=\"1\" RequestId=\"0\" DeviceId=\"test-device\">" + record + "</mob:data>"
                + credentials("novak", "heslo"));
        assertEquals(200, put.code());
        Element stored = first(parse(put.body().string()), "PutDataResult");
        // The returned number and timestamp are kept, to compare with what GetDataSince sends
        // back.
        int number = Integer.parseInt(stored.getAttribute("RecordNumber"));
        long timestamp = Long.parseLong(stored.getAttribute("Timestamp"));
        assertTrue(number > 2);
        // The relation was sent only as id 2 and comes back with a resolved name in ValueName.
        assertEquals("Eva Malá", first(stored, "Relation").getAttribute("ValueName"));
        // The entry's client id comes back unchanged.
        assertEquals("-1", first(stored, "Entry").getAttribute("ClientNewObjectId"));

        Response since = post("GetDataSince", "<mob:partialTag></mob:partialTag>" + credentials("novak", "heslo"));
        assertEquals(200, since.code());
        Element result = first(parse(since.body().string()), "GetDataSinceResult");
        NodeList records = result.getElementsByTagNameNS("*", "Record");
        // Exactly one record is expected, which depends on the earlier GetData having already
        // fetched everything else for this user.
        assertEquals(1, records.getLength());
        Element back = (Element) records.item(0);
        assertEquals(String.valueOf(number), back.getAttribute("RecordNumber"));
        assertEquals(String.valueOf(timestamp), back.getAttribute("Timestamp"));
        assertEquals("Výměna okapu", first(back, "Attribute").getAttribute("Value"));
        assertEquals("Nová", first(back, "Actvity").getAttribute("Name"));
    }

    @Test
    public void identifyDeviceIsRefusedWithTheLicenceFault() throws Exception {
        Response response = post("IdentifyDevice", "<mob:appVersion>A;1;1</mob:appVersion><mob:deviceID>test-device</mob:deviceID>"
                + "<mob:deviceName>Robolectric</mob:deviceName><mob:checkSum></mob:checkSum>" + credentials("novak", "heslo"));
        // Faults come back as HTTP 500 with a SOAP fault as the body.
        assertEquals(500, response.code());
        // Persister in non-strict mode (false) skips reply elements that SoapFaultException does
        // not map.
        SoapFaultException fault = new Persister().read(SoapFaultException.class, response.body().string(), false);
        assertEquals("s:Licence-Fault", fault.getCode());
        // The enum name is cut out of the code: substring(2, length - 6) drops the two-character
        // prefix and the six-character -Fault suffix, e.g. s:Licence-Fault (15 characters) gives
        // substring(2, 9), which is Licence.
        assertEquals(MobileServiceErrorCode.Licence, MobileServiceErrorCode.valueOf(fault.getCode().substring(2, fault.getCode().length() - 6)));
        assertTrue(fault.getMessage().contains("licenci"));
    }

    @Test
    public void aWrongPasswordIsALoginFaultNamingThePassword() throws Exception {
        // The password is the same one the other tests use; only the user differs, and the stub
        // must refuse this pair.
        Response response = post("GetData", "<mob:partialTag></mob:partialTag>" + credentials("svobodova", "heslo"));
        assertEquals(500, response.code());
        // Read once into a string, because an OkHttp body can be consumed only once and both the
        // Persister and the DOM parse need it.
        String body = response.body().string();
        SoapFaultException fault = new Persister().read(SoapFaultException.class, body, false);
        assertEquals("s:Login-Fault", fault.getCode());
        // The text of LoginField must be the exact name of a LoginField constant; otherwise
        // valueOf throws.
        assertEquals(LoginField.Password, LoginField.valueOf(first(parse(body), "LoginField").getTextContent()));
    }

    @Test
    public void eetConfirmsASignedSaleAndRejectsAWrongBkp() throws Exception {
        // A fresh 2048-bit RSA key on each run, so acceptance cannot rest on a known key; it rests
        // on bkp matching pkp.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // Pipe-separated sale fields, in the same order and with the same values as the attributes
        // of Data in the request eet builds.
        String payload = "CZ1212121218|273|/5546/RO24|0/6460/ZQ42|2016-08-05T00:30:12+02:00|34113.00";
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(payload.getBytes(StandardCharsets.UTF_8));
        // pkp is the SHA256withRSA signature over the UTF-8 bytes of the payload.
        byte[] pkp = signer.sign();
        // bkp is derived from pkp alone, through its SHA-1 digest.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(pkp);
        StringBuilder bkp = new StringBuilder();
        for (int i = 0; i < digest.length; i++)
            bkp.append(i > 0 && i % 4 == 0 ? "-" : "").append(String.format("%02X", digest[i] & 0xff));

        Odpoved accepted = eet(pkp, bkp.toString());
        assertNotNull(accepted.getPotvrzeni());
        // Fik must be lowercase hex in the groups 8-4-4-4-12, followed by one more group of two.
        assertTrue(accepted.getPotvrzeni().getFik().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}-[0-9a-f]{2}"));
        assertEquals(bkp.toString(), accepted.getHlavicka().getBkp());
        // Sending the same sale again must return the same Fik, not a new one.
        assertEquals(accepted.getPotvrzeni().getFik(), eet(pkp, bkp.toString()).getPotvrzeni().getFik());

        // replace swaps every occurrence of the first character, to 1 if it is 0 and to 0
        // otherwise, so the sent bkp surely differs from the one derived from pkp.
        Odpoved rejected = eet(pkp, bkp.toString().replace(bkp.charAt(0), bkp.charAt(0) == '0' ? '1' : '0'));
        assertNull(rejected.getPotvrzeni());
        assertEquals(5, rejected.getErrors().get(0).getCode());
    }

    /**
     * Sends pkp in Base64 and bkp as given in a SOAP 1.1 request to the stub's second port, then
     * unwraps the reply. The message uuid comes from nameUUIDFromBytes(pkp), so the same pkp
     * always gives the same uuid.
     */
    private Odpoved eet(byte[] pkp, String bkp) throws Exception {
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<Trzba xmlns=\"http://fs.mfcr.cz/eet/schema/v3\"><Hlavicka uuid_zpravy=\"" + UUID.nameUUIDFromBytes(pkp)
                + "\" dat_odesl=\"2016-08-05T00:30:13+02:00\" prvni_zaslani=\"true\" overeni=\"false\"/>"
                + "<Data dic_popl=\"CZ1212121218\" id_provoz=\"273\" id_pokl=\"/5546/RO24\" porad_cis=\"0/6460/ZQ42\""
                + " dat_trzby=\"2016-08-05T00:30:12+02:00\" celk_trzba=\"34113.00\" rezim=\"0\"/>"
                + "<KontrolniKody><pkp digest=\"SHA256\" cipher=\"RSA2048\" encoding=\"base64\">" + Base64.getEncoder().encodeToString(pkp)
                + "</pkp><bkp digest=\"SHA1\" encoding=\"base16\">" + bkp + "</bkp></KontrolniKody></Trzba></soapenv:Body></soapenv:Envelope>";
        Request call = new Request.Builder().url("http://127.0.0.1:" + stub.getEetPort() + "/eet/services/EETServiceSOAP/v3")
                .post(RequestBody.create(MediaType.get("text/xml;charset=UTF-8"), request)).build();
        // try-with-resources closes the response even when the status assertion fails.
        try (Response response = http.newCall(call).execute()) {
            assertEquals(200, response.code());
            // This read uses Persister's default strict mode, so the reply must map completely
            // onto Odpoved.Envelope.
            return new Persister().read(Odpoved.Envelope.class, response.body().string()).getOdpoved();
        }
    }
}
