/*
 * Fetches the file of one asset with a GET request and returns its content either inline or
 * written to disk. start checks the inputs, builds the request URL and passes itself to
 * context.execute as the callback. onResult then handles the response. It relies on the context
 * and download path saved by start, so start must run first, and it ends in every case by calling
 * context.complete.
 */
package DrabeTra;

public class AssetFileHandler
  implements ContentStep,
  ResponseStep
{

  @Override
  public void start(ExecutionContext context) throws BaseRestException
  {
    this.context = context;

    JsonObject inputs = this.context.getInputs();

    StringUtils.normalizeInputs(this.context.getSettings(), inputs, false);

    String id = inputs.get("AssetId");
    // A missing DownloadPath becomes an empty string, and onResult then returns the content inline
    // instead of writing it.
    downloadPath = StringUtils.defaultIfNull(inputs.get("DownloadPath"), "");

    if (this.context.getObject("stream:FileStream") != null)
      inputs.put("AddStreamtoSettings", "true");

    if (id == null)
      throw RestErrors.format("The required {0} input is missing.", "AssetId");

    String baseUrl = inputs.get("BaseUrl");
    // Example: BaseUrl "B/" with AssetId 42 gives "B/asset/v1/content/assets/42/file". BaseUrl is
    // used as given, so it must carry its own trailing slash.
    String url = StringUtils.format("{0}asset/v1/content/assets/{1}/file",
      new String[]{baseUrl, id});

    inputs.put("url", url);
    inputs.put("requesttype", "get");
    inputs.put("ParseResponse", "false");

    this.context.execute(new FieldResponse(), inputs, this);
  }


  @Override
  public void onResult(JsonObject props) throws BaseRestException
  {
    String data = props.get("response");
    // Quotes are stripped before the emptiness check, so a body that holds only a pair of quotes
    // counts as empty and reports Success False.
    data = StringUtils.replace(data, "\"", "");
    props.remove("response");

    if (!StringUtils.isNullOrEmpty(data))
    {
      if (!StringUtils.isNullOrEmpty(downloadPath))
      {
        String category = "GetFileForAnAsset";
        ((ConnectionSettings) context.getObject("connection")).trackUsage("diskio", category);
        // With a download path, the text is decoded to bytes and written to disk, and Content is
        // set to null instead of carrying the data.
        byte[] dataBytes = StringUtils.decodeBytes(data);
        DiskWriter.write(context, dataBytes, downloadPath, 2);
        props.put("Content", null);
      }
      else
      {
        props.put("Content", data);
      }

      props.put("Success", "True");
    }
    else
    {
      props.put("Success", "False");
    }

    context.complete();
  }


  @Override
  public String getDescription()
  {
    return null;
  }

  private String downloadPath;
  private ExecutionContext context;
}
