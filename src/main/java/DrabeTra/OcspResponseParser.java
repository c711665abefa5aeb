/*
 * Reads an OCSP response body: a sequence holding a response-type object identifier, followed by a
 * tagged block parsed by BasicOcspResponse.
 */
package DrabeTra;

class OcspResponseParser {
    public String responseType = "";
    public BasicOcspResponse responseData = new BasicOcspResponse();

    public void parse(ProtoReader reader) {
        reader.beginSequence();

        this.responseType = reader.readObjectId();

        // Only the basic OCSP response type is accepted; when this throws, responseType still
        // holds the rejected identifier.
        if (!this.responseType.equals("1.3.6.1.5.5.7.48.1.1"))
            throw new ConfigException(446, "Unsupported OCSP response type: " + this.responseType);

        reader.beginTag(4);
        this.responseData.parse(reader);
        reader.endTag();
        reader.endSequence();
    }
}
