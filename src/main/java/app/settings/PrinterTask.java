/*
 * Runnable whose kind picks one settings-screen job. Kind 0 runs on a background thread and prints
 * a built-in test template through the session's printer service. It then posts kind 1 back to the
 * test button, so the button is re-enabled on the UI thread. Kinds 2 to 5, and any other value,
 * each attach the fragment as the item-selected listener of one spinner.
 */
package app.settings;

import android.util.Log;

import app.printer.PrinterDriver;
import app.receipt.print.ReceiptPrintState;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import maps.MapUtils;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.printer.PrinterService;
import cz.quamefen.heliosmobile.printer.template.Template;

public final class PrinterTask implements Runnable {
    /**
     * Picks the branch in run; every value that is not 0 to 5 falls through to the language
     * spinner.
     */
    public final int kind;
    public final SettingsFragment fragment;

    public PrinterTask(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SettingsFragment oldFragment = this.fragment;
        switch (kind) {
            case 0:
                // prints a sample template, then re-enables the test button
                try {
                    // The template is parsed from inline XML with the shared persister. It
                    // exercises an embedded image, accented text, left, centre and right
                    // alignment, bold, underline, tall, wide and big text, and plain, thick and
                    // double lines, both solid and dashed.
                    Template template = MapUtils.getPersister()
                            .read(Template.class,
                            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<template>\n  <center>\n    <img bw=\"true\">data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAWIAAABcCAAAAABxMODPAAAACXBIWXMAAAsTAAALEwEAmpwYAAADGGlDQ1BQaG90b3Nob3AgSUNDIHByb2ZpbGUAAHjaY2BgnuDo4uTKJMDAUFBUUuQe5BgZERmlwH6egY2BmYGBgYGBITG5uMAxIMCHgYGBIS8/L5UBFTAyMHy7xsDIwMDAcFnX0cXJlYE0wJpcUFTCwMBwgIGBwSgltTiZgYHhCwMDQ3p5SUEJAwNjDAMDg0hSdkEJAwNjAQMDg0h2SJAzAwNjCwMDE09JakUJAwMDg3N+QWVRZnpGiYKhpaWlgmNKflKqQnBlcUlqbrGCZ15yflFBflFiSWoKAwMD1A4GBgYGXpf8EgX3xMw8BSMDVQYqg4jIKAUICxE+CDEESC4tKoMHJQODAIMCgwGDA0MAQyJDPcMChqMMbxjFGV0YSxlXMN5jEmMKYprAdIFZmDmSeSHzGxZLlg6WW6x6rK2s99gs2aaxfWMPZ9/NocTRxfGFM5HzApcj1xZuTe4FPFI8U3mFeCfxCfNN45fhXyygI7BD0FXwilCq0A/hXhEVkb2i4aJfxCaJG4lfkaiQlJM8JpUvLS19QqZMVl32llyfvIv8H4WtioVKekpvldeqFKiaqP5UO6jepRGqqaT5QeuA9iSdVF0rPUG9V/pHDBYY1hrFGNuayJsym740u2C+02KJ5QSrOutcmzjbQDtXe2sHY0cdJzVnJRcFV3k3BXdlD3VPXS8Tbxsfd99gvwT//ID6wIlBS4N3hVwMfRnOFCEXaRUVEV0RMzN2T9yDBLZE3aSw5IaUNak30zkyLDIzs+ZmX8xlz7PPryjYVPiuWLskq3RV2ZsK/cqSql01jLVedVPrHzbqNdU0n22VaytsP9op3VXUfbpXta+x/+5Em0mzJ/+dGj/t8AyNmf2zvs9JmHt6vvmCpYtEFrcu+bYsc/m9lSGrTq9xWbtvveWGbZtMNm/ZarJt+w6rnft3u+45uy9s/4ODOYd+Hmk/Jn58xUnrU+fOJJ/9dX7SRe1LR68kXv13fc5Nm1t379TfU75/4mHeY7En+59lvhB5efB1/lv5dxc+NH0y/fzq64Lv4T8Ffp360/rP8f9/AA0ADzT6lvFdAAAAIGNIUk0AAHolAACAgwAA+f8AAIDpAAB1MAAA6mAAADqYAAAXb5JfxUYAAAiRSURBVHja7FxpiB1FEP7q7Uyyb7NGzaUQFG+jsuIRXTWiUXMYwdsExUQQFK8fHoiKRkVIRA1IBI0KnhhREDxA8IiaeGIIigZBl3hgRAPGrJplk018Uv54M9Pdc73ufjPzFreLkNfT211V/XV1dfUxQ3BUEnHwW3NQlEMCWE+g7ahIohSwHZVuz44cxA5iRw5iB7GD2JGD2EHsIHbkIHYQO2ofYhKUW65Xt2Aq62w66ZlcHqeTCZ1tLD6kMxKSh4iIaF6udqxD2jXuFMX2YjbnnUsr2uaQ0gb7mszM6MI6/n1OAhSRUTjEN4ti9cIhTpf9hdX4/du6f1KRTEAfPXuaY1l90lOrUYZno+T+9vFWjPa03ieXmk9gHLdocNwy8D45qGjY2d2xKjdqWbFfhhUD6GrbSygNN694byS7Ftbvj9uxqaMw6JYKII6Jrx7iSP5kMDOY+SMwP5YBcc3cTaTnhOShAiKMDto2OUicBuD6/1dcLGG8wprJS+3r8U8Q9eUdgHqWNpPp23dJjsJc5VWbR0JpXiP41/Pb+5tz5K8RmSde+1WX1whrCz7iv8YJj4j4Y91lCQeQrdniF1Myp//arEUAcH8bcbEoeohIbsoofJs0Qsx9cXah67LUPlVkPaMhTFrBXGggXi33Q5hHgS/Om+5qJkb88SaRe2je0GlSd5GuYVV8XgrNdEBkfaXBRyrzk5kGp0kBX9QnATgb1uPIrDHQGuKHRPJUOf8kPUdVIKlNCN3QNima04n4RHK7mfjzUjThIE6fydO+Zevp7naZscRmffWTHI+Xn97WxzWd6mbFp6R1NsOjddgym7ay9XRX01nkVEUj8sy7wEq+1ODdZjV3p07kPNx7BoD5b9tHFKymmPSbUIYdJ8X7Zv6o0VbEk+ICJ7C1kWYEbMd2dgFwH+JTw4g1r4Y1rkYt1196BJ31pZS1Ol/vMgz6Hin9afFxS+6+kWW9mq4R7x0mpE2IJR3YacszLp0+9axN4NdSIF4pkoNh4mHp7+Oq9xTPl9I5OjRQCsTCYm8QmWt1lSxl5rtCSm+JSdEZNvbTnbQu3FkYxJKRPiqSs3O3L7wKLfr19tyRWU25qftZhol5I+nbFpFTqt6l++JfimZYSoxU0xM4o1KldGkoHiJjNJJe0MbZj9d2UPnB+OLPeqHXIYj1DPTJDkJ8TAyoqkLk/oIgfi7TiNWMDrqKqTGPbxiFWe8Efl4QxFdi1NOR7VW3dd1ckKPozWXZOTN+REqf2B6rRiUIZ0M8LKLjtLtdctHvqpxObupkIA50mV8KqLWe61puqx7R0T0Kw+Wan9c54uhtS0a+RZsKOeSfWZ0VLc3zEzpB24jeiN+XC4v+a0WsKL6oDuLlUjpxtDVeg4F2YKdi/FTREK8eDQtPTUGGcYH+xrqC8dVUMMRLRmmUprTzxsTItz/G0AgdqFCIp4yO/ZMWUla2u6TzUQnGqRBvM+ezunyAF6ttvDz43WHNcJdhCEzfFAax1JRjyff9uu/7vt9T6wn+C+nAFq6lyKDta6IX0ztV0uJfM1ynmi4z+ibaqJ4fuO/xpfbAHbe7pFhu8M33Xshr/HRxb2qxBrsrV0XJA3XiCmXoDNncHfFygduuLz9l7thApmai7+/Em0MTrBfUWjbJVu9g5DuKV0Vy4agM3AAAH0SpBdY8ztGLj6e330ybq6hpLwEkXkTQFd6mztYQ6zb4GrVav+aN3szLrweJ5NOttTy3I2Y8q9rbdE+8oTyupzat2MiIVRO6piIrjqlgezWzT7/Fw/kamFmx1ENDOnq+L6WrOWPajwuKDTfqF+2xnZVztoEAZVM+m86MSy7ZXfTx5lZRic02j3Hkc701xGSsQrzYjhLxncm8sX207OrEyj9OlhCvbH8T4a8ysJ205IHNzLwh2ztvvcSA3aJBmzefbYNUct/MLGvLqtIvv3YDwEWXjFGwKzlc3EWMGQP9Y9aeq3AUBKYx5pCo8k9EU/HXKJ0Vj/FZtXIr5mEV4a3K0x+V6LC2Q2AXD3HizhAREU2InonOA/YQF4qIaErzgwMAgOVE7yrMYjxvgVQ4Sk7LuKgUciMimgXpS1RROSIKe3iBUpeIgNtirZHVntYpiI/OCM/nAwhOLy4AuvcEopMw5YsSs9N21qX3sS5t/ixr/rwc5F4lCiyMcTsG+J6A83kcOPq0wmGh45oNccAU/3bCQuDibEVkmdUGbcPC65K8LCJg4LAghgPwF6GPg/xbY4uo5L7OjoQrv3upgspIhq9nYBooUoIpOLbYFL46/SGYMHF7pJcSawL9DGC4N2Iun56NdMqKs68XcYBw83B9CDgAwOdxbHRnxaYDwdktC+4k4OTkTlkj4tKXtacYdvWzySz7pUeb22SMrEtPSkTxDwD0Aj8DOBkmkIqPFBCIQdj3LQp7jdI6qAH0KO9xh2b8mtB5Y5iXhd/4Qo0uPL+ve/V686fb932vx/P9uu9316O/dte7fd+v171m2qvXaxMFfjoxGwOERVlmS3Soagi1ZO1JwJYVOoNWspw1wP0g4ILgDzOavD7LM7CMu5++lRVzOY4ihnAgc+4a4BWcFSs7ErKYpzYyfkdi22T8CcZe0S4IZzSPly4HHR7egZ4D3HVnWPgO4LsmrrM4pfVesodkX7y7U754p/a6412AgPdiuXODl0JbXYqYNCvhe9Lpx2UMDJAyeAJ6UDV0L8N6Od0X/90piPcXUazQ/hAlp0tS/c9EQA0cBQA4RWLRK5jOD4t/gsuEn6xLsXOsdyc1BVEYt0yVgxzl+G58TPW6kI4UNQ82mKSKpTjr5PPctE8dxkodrGgnzz3qJ0CDT65OyGjPPcA7EYdI0kJmZl4b/i3UZI7CQ1SYk62mzvGo25L/3+y0jWFyEDuIHcSOHMQOYgexIwexg9iRg7iSdZ6jksgtoCuj/wYA6GdORYwNqUoAAAAASUVORK5CYII=</img>\n  </center>\n  <br/>\n  <text>Nech\u0165 ji\u017e h\u0159\u00ed\u0161n\u00e9 saxofony \u010f\u00e1bl\u016f rozzvu\u010d\u00ed s\u00ed\u0148 \u00fad\u011bsn\u00fdmi t\u00f3ny waltzu, tanga a quickstepu.</text>\n  <br/>\n  <separator text=\"=\"/>\n  <left>\n    <text>Lev\u00e1</text>\n  </left>\n  <br/>\n  <center>\n    <text>St\u0159ed</text>\n  </center>\n  <br/>\n  <right>\n    <text>Prav\u00e1</text>\n  </right>\n  <br/>\n  <b>\n    <text>Tu\u010dn\u00fd</text>\n  </b>\n  <br/>\n  <u>\n    <text>Podtr\u017een\u00fd</text>\n  </u>\n  <br/>\n  <high>\n    <text>Vysok\u00fd</text>\n  </high>\n  <br/>\n  <wide>\n    <text>\u0160irok\u00fd</text>\n  </wide>\n  <br/>\n  <big>\n    <text>Velk\u00fd</text>\n  </big>\n  <br/>\n  <line/>\n  <line dashed=\"true\"/>\n  <thickLine/>\n  <thickLine dashed=\"true\"/>\n  <doubleLine/>\n  <doubleLine dashed=\"true\"/>\n</template>");
                    // The printer service is read from the session when the thread runs, so the
                    // test uses whatever printer is configured at that moment.
                    PrinterService printerService = HeliosMobile.instance.session.printerService;
                    // Each test creates its own printer from the service; the print state carries
                    // it through template.print, and it is read back from that state afterwards.
                    ReceiptPrintState receiptPrintState = new ReceiptPrintState(printerService.createPrinter(), null, null);
                    template.print(receiptPrintState);
                    PrinterDriver printerDriver = receiptPrintState.printer;
                    // Feeds 3 minus the driver's offset: an offset of 1 gives feed(2), and an
                    // offset of 0 gives feed(3).
                    printerDriver.feed(3 - printerDriver.getOffset());
                    // Reached only when parsing, printing and feeding all finished without an
                    // exception.
                    printerDriver.onCancel();
                } catch (Exception e2) {
                    FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
                    reporter.log("Chyba zkušebního tisku.");
                    reporter.recordException(e2);
                    Log.e("PRINTER", "Chyba zkušebního tisku.", e2);
                } finally {
                    // Runs on every path, success or failure, so the button disabled by the click
                    // handler comes back. Posting moves the enable onto the button's UI thread,
                    // because this code runs on a worker thread.
                    oldFragment.printerTestButton.post(new PrinterTask(oldFragment, 1));
                }
                break;
            case 1:
                // View changes belong on the UI thread, which is why case 0 reaches this case
                // through post rather than calling setEnabled itself.
                oldFragment.printerTestButton.setEnabled(true);
                break;
            case 2:
                // Cases 2 to 5 and the default each set the fragment as the onItemSelected
                // listener of exactly one spinner and change nothing else.
                oldFragment.printerSpinner.setOnItemSelectedListener(oldFragment);
                break;
            case 3:
                oldFragment.classSpinner.setOnItemSelectedListener(oldFragment);
                break;
            case 4:
                oldFragment.speedSpinner.setOnItemSelectedListener(oldFragment);
                break;
            case 5:
                oldFragment.toolbarModeSpinner.setOnItemSelectedListener(oldFragment);
                break;
            default:
                // Every kind not matched above, including negative values, ends up here.
                oldFragment.languageSpinner.setOnItemSelectedListener(oldFragment);
                break;
        }
    }
}
