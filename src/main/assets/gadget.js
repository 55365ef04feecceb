// Helpers for gadget pages, called by the app through javascript: URLs.

// Sets a property of every style rule whose selector matches (case-insensitively);
// adds the rule when no style sheet holds it.
function SetPropertyValueToRule(selector, property, value) {
    var wanted = selector.toLowerCase();
    var found = false;
    for (var i = 0; i < document.styleSheets.length; i++) {
        var rules;
        try {
            rules = document.styleSheets[i].cssRules || document.styleSheets[i].rules;
        } catch (e) {
            continue;
        }
        if (!rules) {
            continue;
        }
        for (var j = 0; j < rules.length; j++) {
            var rule = rules[j];
            if (rule.selectorText && rule.selectorText.toLowerCase() === wanted) {
                rule.style.setProperty(property, value);
                found = true;
            }
        }
    }
    if (!found && document.styleSheets.length > 0) {
        var sheet = document.styleSheets[document.styleSheets.length - 1];
        sheet.insertRule(selector + " { " + property + ": " + value + "; }", sheet.cssRules.length);
    }
}
