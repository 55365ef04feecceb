/*
 * Empty response type; its non-strict root lets Simple XML accept and ignore any content.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class DeleteDataResponse {

    public DeleteDataResponse() {
    }
}
