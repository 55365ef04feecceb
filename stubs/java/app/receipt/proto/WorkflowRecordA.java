package app.receipt.proto;

import com.google.protobuf.GeneratedMessageLite;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Performance message (not served by any registry) that ReceiptMessageBuilder
 * builds: a title, an order and an issued number, named long values and a nested message of the
 * same kind.
 */
public final class WorkflowRecordA extends GeneratedMessageLite {
    private static final WorkflowRecordA DEFAULT_INSTANCE = new WorkflowRecordA();

    private WorkflowRecordA details;
    private final Map<String, Long> values = new LinkedHashMap<>();
    private long issuedNumber;
    private long orderNumber;
    private String title = "";

    public static void setDetails(WorkflowRecordA message, WorkflowRecordA value) {
        if (value == null) {
            throw new NullPointerException();
        }
        message.details = value;
    }

    public static Map<String, Long> getMutableValueMap(WorkflowRecordA message) {
        return message.values;
    }

    public static void setIssuedNumber(WorkflowRecordA message, long value) {
        message.issuedNumber = value;
    }

    public static void setOrderNumber(WorkflowRecordA message, long value) {
        message.orderNumber = value;
    }

    public static void setTitle(WorkflowRecordA message, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        message.title = value;
    }

    /**
     * Unlike generated protobuf-lite code, BUILD_MESSAGE_INFO and GET_PARSER fall to the default
     * and throw UnsupportedOperationException here, so serializing, parsing or comparing this
     * message through the protobuf runtime throws.
     */
    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WorkflowRecordA();
            case NEW_BUILDER:
                return new ReceiptMessageBuilder(DEFAULT_INSTANCE);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException(method.name());
        }
    }
}
