/*
 * Holds the backend endpoint URLs as positional format templates. Every template starts with
 * BASE_URL, whose %1$s path segment OkHttpClient fills with the device language by plain text
 * replacement. The later slots carry ids, the user's email and the token, mostly as query
 * parameters. Their order and type (%d or %s) differ between endpoints, so the arguments must
 * match each template.
 */
package be.cyvarix.app2bizz.flarchitecture.Api;

public class WebService {
    private static final String BASE_URL = "https://backend.example/%1$s/api/";

    public static final String LOGIN = BASE_URL + "auth/sign_in";

    /**
     * %2$d takes an integer id, and a String there makes String.format throw. For example, with
     * "fr", 12, "u" and "t" this gives ".../fr/api/users/12?user_email=u&user_token=t".
     */
    public static final String UPDATE_USER = BASE_URL + "users/%2$d?user_email=%3$s&user_token=%4$s";
    public static final String CREATE_ACCOUNT = BASE_URL + "auth/sign_up";
    public static final String FORGOT_PASSWORD = BASE_URL + "auth/forgot_password";
    /**
     * The code is appended straight after "code=", and OkHttpClient turns any "+" in it into
     * "%2b".
     */
    public static final String VERIFY_ARCHITECT = BASE_URL + "users/summary?code=";
    public static final String VIEW_PDF = BASE_URL + "projects/%2$d/pdf?user_email=%3$s&user_token=%4$s";
    public static final String SAW_PAGE = BASE_URL + "users/%2$d/saw_page?user_email=%3$s&user_token=%4$s";
    public static final String FACEBOOK_LOGIN = BASE_URL + "auth/facebook";
    public static final String PUSH = BASE_URL + "device_tokens";
    /**
     * There is no id here; only the email (%2$s) and the token (%3$s) follow the language slot.
     */
    public static final String SEND_PROJECT = BASE_URL + "projects?user_email=%2$s&user_token=%3$s";
    /**
     * Here %2$s takes the user id as a string, unlike the %2$d user endpoints, which need an
     * integer.
     */
    public static final String START_SURVEY = BASE_URL + "users/%2$s/start_survey?user_email=%3$s&user_token=%4$s";
    public static final String EVALUATE_ARCHITECT = BASE_URL + "evaluations?user_email=%2$s&user_token=%3$s";


    public static final String GET_ARCHITECT = BASE_URL + "users/%2$d?user_email=%3$s&user_token=%4$s";
    /**
     * The argument order differs from the other templates: email and token are %2$s and %3$s, and
     * the template id comes last as %4$s but sits in the path.
     */
    public static final String GET_TEMPLATE_DETAILS = BASE_URL + "project_templates/%4$s?user_email=%2$s&user_token=%3$s";
    public static final String GET_PROJECT_TEMPLATES = BASE_URL + "project_templates?user_email=%2$s&user_token=%3$s";
    public static final String GET_USEFUL_APPLICATIONS = BASE_URL + "applications?user_email=%2$s&user_token=%3$s";
    public static final String RECOMMAND_ARCHITECT = BASE_URL + "users/%2$d/recommend?user_email=%3$s&user_token=%4$s";

    /* Drive */
    public static final String CREATE_CONTACT_CATEGORY = BASE_URL + "contact_categories?user_email=%2$s&user_token=%3$s";
    public static final String CREATE_CONTACT = BASE_URL + "contacts?user_email=%2$s&user_token=%3$s";
    /**
     * Editing takes the contact id as %2$s, while DELETE_CONTACT needs an integer for %2$d.
     */
    public static final String EDIT_CONTACT = BASE_URL + "contacts/%2$s?user_email=%3$s&user_token=%4$s";
    /**
     * Fill with the contact id (%2$d), email (%3$s) and token (%4$s).
     */
    public static final String DELETE_CONTACT = BASE_URL + "contacts/%2$d?user_email=%3$s&user_token=%4$s";
    public static final String CREATE_DOCUMENT_CATEGORIES = BASE_URL + "document_categories?user_email=%2$s&user_token=%3$s";
    public static final String SEND_FILE = BASE_URL + "documents?user_email=%2$s&user_token=%3$s";
    /**
     * Same layout as DELETE_CONTACT: the document id (%2$d), email (%3$s) and token (%4$s).
     */
    public static final String DELETE_DOCUMENT = BASE_URL + "documents/%2$d?user_email=%3$s&user_token=%4$s";

    public static final String GET_CONTACTS = BASE_URL + "contacts?user_email=%2$s&user_token=%3$s";
    /**
     * Same text as CREATE_CONTACT_CATEGORY.
     */
    public static final String GET_CATEGORIES = BASE_URL + "contact_categories?user_email=%2$s&user_token=%3$s";
    public static final String GET_DOCUMENT_CATEGORIES = BASE_URL + "document_categories?user_email=%2$s&user_token=%3$s";
    public static final String GET_DOCUMENT = BASE_URL + "documents?user_email=%2$s&user_token=%3$s";

    /**
     * A plain host with no placeholders, and without the language or api segments of BASE_URL.
     */
    public static final String MEDIA_URL = "https://backend.example";

}
