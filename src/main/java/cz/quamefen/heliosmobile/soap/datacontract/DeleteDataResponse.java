package cz.quamefen.heliosmobile.soap.datacontract;

import L5.o_2;

/**
 * Has no fields. Nothing in the response body is read into it.
 */
@o_2(strict = false)
public class DeleteDataResponse {

    public DeleteDataResponse() {
    }
}
