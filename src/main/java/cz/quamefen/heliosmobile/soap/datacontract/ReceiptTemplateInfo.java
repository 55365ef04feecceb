/*
 * Simple XML contract for a receipt template: id, required name, entry flag, print mode, export
 * type, confirmation policy and crop rectangle as attributes, and the template body as the
 * element's text content. The enum attributes are mapped by Simple from their constant names, and
 * when missing they stay null. Crop values default to 0.0 when absent.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class ReceiptTemplateInfo {

    @Attribute(required = false)
    private int TemplateId;

    /**
     * The annotation still applies to the field even though it comes after the private modifier.
     */
    private
    @Attribute
    String Name;

    @Attribute(required = false)
    private boolean ForEntry;

    @Attribute(required = false)
    private ImageFitMode PrintMode;

    @Attribute(required = false)
    private ExportFormat Type;

    @Attribute(required = false)
    private ConfirmPolicy EetMode;

    @Attribute(required = false)
    private double CropX;

    @Attribute(required = false)
    private double CropY;

    @Attribute(required = false)
    private double CropWidth;

    @Attribute(required = false)
    private double CropHeight;

    /**
     * Read from the element's own text content rather than from a child element, and left null
     * when there is no text.
     */
    @Text(required = false)
    private String XmlTemplate;

    public int getTemplateId() {
        return TemplateId;
    }

    public String getName() {
        return Name;
    }

    public boolean isForEntry() {
        return ForEntry;
    }

    public ImageFitMode getPrintMode() {
        return PrintMode;
    }

    public ExportFormat getType() {
        return Type;
    }

    public ConfirmPolicy getEetMode() {
        return EetMode;
    }

    public double getCropX() {
        return CropX;
    }

    public double getCropY() {
        return CropY;
    }

    public double getCropWidth() {
        return CropWidth;
    }

    public double getCropHeight() {
        return CropHeight;
    }

    public String getXmlTemplate() {
        return XmlTemplate;
    }
}
