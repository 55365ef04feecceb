package requests;

/** Stand-in for the request type of the library whose dispatch task tasks.DispatchTask copies (not served). */
public interface Request {
}
