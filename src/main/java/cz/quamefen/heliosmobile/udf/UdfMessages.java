package cz.quamefen.heliosmobile.udf;

import org.simpleframework.xml.Attribute;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Parsed from the root element; the "mess" entries sit directly under it.
 */
@Root
public class UdfMessages {
    /**
     * Returned when a code is unknown or a message has no text in any language.
     */
    private static final String MISSING_TRANSLATION = "?????";

    @ElementList(entry = "mess", inline = true)
    private ArrayList<Message> messages;

    // Runtime attributes
    private String[] langPriorities;
    private HashMap<String, Message> messageMap;

    /**
     * Returns the current message language id.
     */
    public static String getCurrentLanguageId() {
        // Upper-cases the locale language and rewrites "CS" to "CZ", so a "cs" locale yields "CZ",
        // matching the LangID keys.
        return HeliosMobile.getAppLocale().getLanguage().toUpperCase().replace("CS", "CZ");
    }

    // XML Message
    @Root(name = "mess")
    public static class Message {
        @Attribute private String Code;
        @ElementMap(key = "LangID", value = "Value", attribute = true, inline = true, entry = "text")
        private HashMap<String, String> texts;

        /**
         * Returns the first available message text.
         */
        public String getText() {
            // Takes the first value in HashMap iteration order, which is not defined, so any
            // language may come back; null if there are no texts.
            for (String text : texts.values())
                return text;
            return null;
        }

        /**
         * Returns the language variant of the message by language id.
         */
        public String getText(String languageId) {
            String text = texts.get(languageId);
            if (text == null)
                return null;
            // Strips every trailing colon, e.g. "Name::" becomes "Name".
            while (text.endsWith(":"))
                text = text.substring(0, text.length() - 1);
            return text;
        }

        private Message() {
        }

        /**
         * Returns the message code.
         */
        public String getCode() {
            return Code;
        }

        @Override
        public String toString() {
            return Code + "(" + texts.size() + ")";
        }
    }

    /**
     * Gets the language specific message text by message code.
     * */
    public String getText(String code) {
        Message message = getMessageMap().get(code);
        if (message == null)
            return MISSING_TRANSLATION;
        // initLangPriorities must run before any known code is looked up; unknown codes still
        // return the marker without it.
        if (langPriorities == null)
            throw new UnsupportedOperationException(HeliosMobile.instance.getString(R.string.lang_priorities_not_set));

        // Go through priorities and return first match
        for (String langId : langPriorities) {
            String text = message.getText(langId);
            if (text != null)
                return text;
        }

        // Return any (first) text as the last priority and if nothing found return the missing translation mark
        String text = message.getText();
        return text != null ? text : MISSING_TRANSLATION;
    }

    private Map<String, Message> getMessageMap() {
        // Built once on first lookup; later changes to messages are not reflected. With duplicate
        // codes the later entry wins.
        if (messageMap == null) {
            messageMap = new HashMap<>();
            for (Message message : messages)
                messageMap.put(message.getCode(), message);
        }
        return messageMap;
    }

    /**
     * Initializes the language priorities by the given language fallback map.
     */
    public void initLangPriorities(Map<String, String> map) {
        // Prepare language priorities for this message object
        LinkedHashSet<String> priorities = new LinkedHashSet<>();
        String locale = getCurrentLanguageId();
        priorities.add(locale);
        String text = map.get(locale);
        if (text != null)
            priorities.add(text);
        langPriorities = priorities.toArray(new String[0]);
    }

    /**
     * Translates fm(...) messages in the label.
     * */
    public String translateLabel(String label) {
        // "fm(abc)" is replaced by the text for code "abc"; null and other labels pass through
        // unchanged.
        if (label != null && label.startsWith("fm(") && label.endsWith(")"))
            label = getText(label.substring(3, label.length() - 1));
        return label;
    }
}
