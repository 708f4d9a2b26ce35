/*
 * Builds and sends the app's REST requests to the architect API through one shared ApiRetriever.
 * Most methods read the stored email and token from PreferencesHelper and do nothing when either
 * is missing; some check a stored user id of -1 instead. Each method fills the URL placeholders
 * with URL-encoded values, builds a JSON body where needed, and enqueues the call on mClient with
 * the caller's ResponseCallback. Several getters first pass locally stored data to
 * listener.onDBResponse, so the caller gets cached data before the network reply. Uploads use a
 * multipart path that flattens the JSON body into form fields, and sawPage keeps a stored counter
 * of page views that failed while offline.
 */
package be.cyvarix.app2bizz.flarchitecture.Api;

import android.net.Uri;
import android.util.Log;

import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.DeviceID;
import be.cyvarix.app2bizz.flarchitecture.Helper.NetworkHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Address;
import be.cyvarix.app2bizz.flarchitecture.Model.Application;
import be.cyvarix.app2bizz.flarchitecture.Model.Architect;
import be.cyvarix.app2bizz.flarchitecture.Model.Category;
import be.cyvarix.app2bizz.flarchitecture.Model.Contact;
import be.cyvarix.app2bizz.flarchitecture.Model.DocumentCategory;
import be.cyvarix.app2bizz.flarchitecture.Model.Person;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Survey;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Model.User;

import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRetriever {
    /**
     * Every request in this class is sent through this client, either through its helper methods
     * or, for uploads, through newCall with a hand-built okhttp3 Request.
     */
    private OkHttpClient mClient = new OkHttpClient();
    private static ApiRetriever instance;
    /**
     * Pattern used by sdf to turn epoch milliseconds into plain calendar dates for updateUser.
     */
    private String myFormat = "yyyy-MM-dd";
    /**
     * SimpleDateFormat uses the device's default time zone, so the date written for a given
     * millisecond value depends on where the device is.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.FRANCE);


    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call, so sdf and mClient are shared by all callers.
     */
    public static ApiRetriever getInstance() {
        if (instance == null) {
            instance = new ApiRetriever();
        }
        return instance;
    }


    /**
     * Sends no credentials: the code is appended as given to the summary query string, and the
     * reply goes straight to listener.
     */
    public void verifyArchitect(String code, ResponseCallback listener) {
        mClient.get("https://architect-api.example/%1$s/api/users/summary?code=" + code).enqueue(listener);
    }


    /**
     * The body carries the device id from DeviceID with the login and password. If a JSONException
     * is thrown, only the stack trace is printed, no request is sent and listener is never called.
     */
    public void login(String email, String password, ResponseCallback listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("device_id", DeviceID.getID(ArchitectApplication.getContext()));
            object.put("login", email);
            object.put("password", password);
            mClient.postJsonObject("https://architect-api.example/%1$s/api/auth/sign_in", object).enqueue(listener);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Posts to the same facebook endpoint as createFacebookAccount, but only with device_id, email
     * and token and without a code_architect or user block.
     */
    public void facebookLogin(String email, String fbToken, ResponseCallback listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("device_id", DeviceID.getID(ArchitectApplication.getContext()));
            object.put("email", email);
            object.put("facebook_token", fbToken);
            mClient.postJsonObject("https://architect-api.example/%1$s/api/auth/facebook", object).enqueue(listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the architect code at the top level and the user's fields in a nested "user" object.
     * Unlike the facebook sign-up, no device_id is included.
     */
    public void createAccount(String architectCode, User user, ResponseCallback listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("code_architect", architectCode);

            JSONObject objectUser = new JSONObject();
            objectUser.put("email", user.getEmail());
            objectUser.put("lastname", user.getLastname());
            objectUser.put("firstname", user.getFirstname());
            objectUser.put("password", user.getPassword());
            objectUser.put("client_type", user.getClient_type());
            object.put("user", objectUser);
            mClient.postJsonObject("https://architect-api.example/%1$s/api/auth/sign_up", object).enqueue(listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the facebook login fields with the architect code and a "user" object. That object
     * carries names and client type but no password, because the facebook token stands in for
     * credentials here.
     */
    public void createFacebookAccount(String architectCode, String fbToken, String email, User user, ResponseCallback listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("device_id", DeviceID.getID(ArchitectApplication.getContext()));
            object.put("email", email);
            object.put("facebook_token", fbToken);
            object.put("code_architect", architectCode);
            JSONObject objectUser = new JSONObject();
            objectUser.put("lastname", user.getLastname());
            objectUser.put("firstname", user.getFirstname());
            objectUser.put("client_type", user.getClient_type());
            object.put("user", objectUser);
            mClient.postJsonObject("https://architect-api.example/%1$s/api/auth/facebook", object).enqueue(listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unauthenticated request whose body holds only the email.
     */
    public void forgotPassword(String email, ResponseCallback listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            mClient.postJsonObject("https://architect-api.example/%1$s/api/auth/forgot_password", object).enqueue(listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when an email and a token are stored and the architect id is not -1. If the
     * architect is found in the local database through loadDeep, it is delivered through
     * onDBResponse before the network request is queued, so the listener may get two results.
     */
    public void getArchitect(ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/users/%2$d?user_email=%3$s&user_token=%4$s";

        String email = PreferencesHelper.getInstance().getUserEmail();
        Long userId = PreferencesHelper.getInstance().getArchitectId();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null && userId != -1) {
            Architect architect = ArchitectApplication.daoSession.getArchitectDao().loadDeep(userId);
            if (architect != null)
                listener.onDBResponse(architect);
            // Only placeholders %2$d to %4$s are replaced here. The leading %1$s is passed on to
            // mClient unchanged, as in most methods of this class.
            url = url.replace("%2$d", String.valueOf(userId)).replace("%3$s", Uri.encode(email)).replace("%4$s", Uri.encode(token));
            mClient.get(url).enqueue(listener);
        }
    }

    /**
     * Hands the stored contact categories to onDBResponse before the request goes out, then
     * fetches the server list with the same listener.
     */
    public void getCategories(ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/contact_categories?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null) {
            List<Category> categories = ArchitectApplication.getDBCategories();
            listener.onDBResponse(categories);
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            mClient.get(url).enqueue(listener);
        }
    }


    /**
     * Fetches from the network only; no cached contacts are delivered first.
     */
    public void getContacts(ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/contacts?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null) {
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            mClient.get(url).enqueue(listener);
        }
    }

    /**
     * The contact fields are wrapped as {"contact": {...}}. An "address_attributes" block is added
     * only when the contact has a local address, so a contact without one is sent with no address
     * key at all.
     */
    public void createContact(Contact contact, ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/contacts?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null) {
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            try {
                JSONObject object = new JSONObject();
                object.put("firstname", contact.getFirstname());
                object.put("lastname", contact.getLastname());
                object.put("email", contact.getEmail());
                object.put("phone", contact.getPhone());
                if (contact.getLocalAddressFull() != null) {
                    JSONObject ad = new JSONObject();

                    Address address = contact.getLocalAddressFull();
                    ad.put("street", address.getStreet());
                    ad.put("number", address.getNumber());
                    ad.put("zip_code", address.getZip_code());
                    ad.put("city", address.getCity());
                    object.put("address_attributes", ad);
                }

                // The category id is sent as whatever the getter returns, even when no address was
                // added above.
                object.put("contact_category_id", contact.getContact_category_id());

                JSONObject body = new JSONObject();
                body.put("contact", object);

                mClient.postJsonObject(url, body).enqueue(listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same body shape as createContact, but sent with PUT to a URL that holds the contact id. For
     * example, a contact with id 42 gives /api/contacts/42?user_email=...
     */
    public void editContact(Contact contact, ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/contacts/%2$s?user_email=%3$s&user_token=%4$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null) {
            url = url.replace("%2$s", "" + contact.getId()).replace("%3$s", Uri.encode(email)).replace("%4$s", Uri.encode(token));
            try {
                JSONObject object = new JSONObject();
                object.put("firstname", contact.getFirstname());
                object.put("lastname", contact.getLastname());
                object.put("email", contact.getEmail());
                object.put("phone", contact.getPhone());
                if (contact.getLocalAddressFull() != null) {
                    JSONObject ad = new JSONObject();

                    Address address = contact.getLocalAddressFull();
                    ad.put("street", address.getStreet());
                    ad.put("number", address.getNumber());
                    ad.put("zip_code", address.getZip_code());
                    ad.put("city", address.getCity());
                    object.put("address_attributes", ad);
                }
                object.put("contact_category_id", contact.getContact_category_id());
                JSONObject body = new JSONObject();
                body.put("contact", object);

                mClient.putJsonObject(url, body).enqueue(listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cached document categories are delivered only when the stored list is not null, followed by
     * the network request.
     */
    public void getDocumentCategories(ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/document_categories?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null) {
            List<DocumentCategory> categories = ArchitectApplication.getDBDocumentCategories();
            if (categories != null)
                listener.onDBResponse(categories);
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            mClient.get(url).enqueue(listener);
        }
    }

    /**
     * Network-only listing of documents, with no cached step.
     */
    public void getDocuments(ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/documents?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null) {
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            mClient.get(url).enqueue(listener);
        }
    }


    /**
     * Builds {"document": {"document_category_id": id, "name": name}} and hands it to the private
     * overload for a multipart upload. A JSONException here is swallowed, and nothing is sent.
     */
    public void sendFile(long categoryId, ChosenFile sendFile, String name, ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/documents?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();

        if (email != null && token != null) {
            // Unlike the other methods, this one fills %1$s itself with the device language code,
            // for example "fr" for a French locale, before the URL is given to
            // OkHttpClient.withBase.
            url = url.replace("%1$s", Locale.getDefault().getLanguage()).replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            try {
                JSONObject object = new JSONObject();
                object.put("document_category_id", categoryId);
                object.put("name", name);

                JSONObject body = new JSONObject();
                body.put("document", object);
                sendFile(url, body, sendFile, listener);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Turns the JSON body into form fields with getBuilderFromJson, then adds the chosen file as
     * one more part. It builds the okhttp3 Request here instead of going through mClient's JSON
     * helpers, because the body is multipart.
     */
    private void sendFile(String url, JSONObject object, ChosenFile chosenFile, ResponseCallback listener) {
        MultipartBody.Builder buildernew = getBuilderFromJson(object);
        // The file is read from the path given by ChosenFile.getOriginalPath, and its last path
        // segment becomes the uploaded file name.
        File file = new File(chosenFile.getOriginalPath());

        String fileName = file.getName();

        // The file goes under the field name document[file], next to the document[...] fields
        // produced from the JSON, and its part is labelled image/png.
        buildernew.addFormDataPart("document[file]", fileName, RequestBody.create(MediaType.parse("image/png"), file));

        RequestBody requestBody = buildernew.build();

        // The Accept header asks the server for the versioned API media type, and the URL is
        // passed through OkHttpClient.withBase before it is used.
        Request request = new Request.Builder()
                .addHeader("Accept", "application/vnd.architect.v1")
                .addHeader("Content-Type", "application/json").url(OkHttpClient.withBase(url))
                .post(requestBody)
                .build();


        mClient.newCall(request).enqueue(listener);
    }

    /**
     * Flattens only one level: each top-level value that is a JSONObject becomes form fields named
     * outer[inner], and any other top-level value is skipped. For example,
     * {"document":{"document_category_id":5,"name":"Plan"}} gives
     * document[document_category_id]="5" and document[name]="Plan".
     */
    private MultipartBody.Builder getBuilderFromJson(JSONObject object) {
        MultipartBody.Builder buildernew = new MultipartBody.Builder().setType(MultipartBody.FORM);
        try {
            Iterator<?> keys = object.keys();
            while (keys.hasNext()) {
                String objectKey = (String) keys.next();
                Object value = object.get(objectKey);
                if (value instanceof JSONObject) {
                    JSONObject subObject = (JSONObject) value;
                    Iterator<?> subkeys = subObject.keys();
                    while (subkeys.hasNext()) {
                        String subkey = (String) subkeys.next();
                        // Strings are added as they are, and other values go through
                        // String.valueOf, so a long 5 becomes "5" and a nested object becomes its
                        // JSON text.
                        if (subObject.get(subkey) instanceof String)
                            buildernew.addFormDataPart(objectKey + "[" + subkey + "]", (String) subObject.get(subkey));
                        else
                            buildernew.addFormDataPart(objectKey + "[" + subkey + "]", String.valueOf(subObject.get(subkey)));
                    }
                }
            }
        } catch (JSONException e) {

        }
        return buildernew;
    }


    /**
     * Delivers the cached document categories first, then posts {"document_category": {"name":
     * name}}. The later network reply is for the create call, not for a fresh list.
     */
    public void createDocumentCategory(String name, ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/document_categories?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();

        if (email != null && token != null) {
            List<DocumentCategory> categories = ArchitectApplication.getDBDocumentCategories();
            if (categories != null)
                listener.onDBResponse(categories);
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            try {
                JSONObject object = new JSONObject();
                object.put("name", name);
                JSONObject body = new JSONObject();
                body.put("document_category", object);
                mClient.postJsonObject(url, body).enqueue(listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same pattern as createDocumentCategory: cached contact categories go to onDBResponse, then
     * the new name is posted inside a "contact_category" wrapper.
     */
    public void createContactCategory(String name, ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/contact_categories?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();

        if (email != null && token != null) {
            List<Category> categories = ArchitectApplication.getDBCategories();
            if (categories != null)
                listener.onDBResponse(categories);

            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            try {
                JSONObject object = new JSONObject();
                object.put("name", name);
                JSONObject body = new JSONObject();
                body.put("contact_category", object);
                mClient.postJsonObject(url, body).enqueue(listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Network-only fetch of the project template list.
     */
    public void getTemplatesList(ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/project_templates?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null) {
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            mClient.get(url).enqueue(listener);
        }
    }

    /**
     * The id uses placeholder %4$s even though it sits before the query string. For example,
     * templateId 7 gives /api/project_templates/7?user_email=...
     */
    public void getTemplateDetails(Long templateId, ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/project_templates/%4$s?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null) {
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            url = url.replace("%4$s", String.valueOf(templateId));
            mClient.get(url).enqueue(listener);
        }
    }


    /**
     * Cached applications are delivered only when the stored list is non-null and holds at least
     * one entry; an empty cache delivers nothing before the network reply.
     */
    public void getUsefulApplication(ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/applications?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null) {
            List<Application> apps = ArchitectApplication.getDBApplications();
            if (apps != null && apps.size() > 0)
                listener.onDBResponse(apps);
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            mClient.get(url).enqueue(listener);
        }
    }


    /**
     * The survey is converted by JsonParser.jsonFromObject and nested as {"evaluation":
     * {"json_content": survey}, "member_id": id}. member_id sits next to "evaluation", not inside
     * it.
     */
    public void evaluateArchitect(Survey survey, long id, ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/evaluations?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();

        if (email != null && token != null) {
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            try {
                JSONObject object = JsonParser.jsonFromObject(survey);
                JSONObject objectServer = new JSONObject();
                objectServer.put("json_content", object);
                JSONObject body = new JSONObject();
                body.put("evaluation", objectServer);
                body.put("member_id",id);
                mClient.postJsonObject(url, body).enqueue(listener);
            } catch (JSONException e) {
            }
        }
    }


    /**
     * The path uses the stored user id from getUserId, not the architect id used by getArchitect
     * and recommandArchitect.
     */
    public void updateUser(int time, long date, long received, ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/users/%2$d?user_email=%3$s&user_token=%4$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();

        if (email != null && token != null) {
            url = url.replace("%2$d", String.valueOf(PreferencesHelper.getInstance().getUserId())).replace("%3$s", Uri.encode(email)).replace("%4$s", Uri.encode(token));
            try {
                JSONObject object = new JSONObject();

                object.put("boworring_time", time);
                // Both millisecond values are reduced to yyyy-MM-dd strings by the shared sdf, so
                // the time of day is dropped.
                object.put("first_reimbursment_date", sdf.format(new Date(date)));
                object.put("receipt_date", sdf.format(new Date(received)));

                JSONObject body = new JSONObject();
                body.put("user", object);

                // Sent with PUT inside a "user" wrapper. A JSONException is swallowed, and then no
                // request is sent.
                mClient.putJsonObject(url, body).enqueue(listener);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Body shape is {"project": {"json_content": {template, user_phone, user_email, users}}}. The
     * phone, the email and the person list all come from the template's workshop.
     */
    public void postProject(Template template, ResponseCallback listener) {
        String url = "https://architect-api.example/%1$s/api/projects?user_email=%2$s&user_token=%3$s";
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();

        if (email != null && token != null) {
            url = url.replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            try {
                JSONObject object = JsonParser.jsonFromObject(template);
                JSONObject jsonContent = new JSONObject();
                jsonContent.put("template", object);
                jsonContent.put("user_phone", template.getWorkshop().getPhone());
                jsonContent.put("user_email", template.getWorkshop().getEmail());

                JSONArray userArray = new JSONArray();

                List<Person> persons = template.getWorkshop().getPersons();

                // Each workshop person is converted separately by JsonParser.jsonFromObject and
                // added in list order to the "users" array.
                for (Person person : persons) {
                    JSONObject personObject = JsonParser.jsonFromObject(person);
                    userArray.put(personObject);
                }
                jsonContent.put("users", userArray);
                JSONObject project = new JSONObject();
                project.put("json_content", jsonContent);
                JSONObject body = new JSONObject();
                body.put("project", project);

                Log.d("ITWLog", "postProject: ");

                mClient.postJsonObject(url, body).enqueue(listener);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The path holds %1$s for the leading segment and %1$d for the id. Only %1$d is replaced here
     * with the id, and the leading %1$s is left for mClient.deleteAsync as in the other methods.
     */
    public void deleteContact(long id, ResponseCallback listener) {
        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();
        if (email != null && token != null) {
            String url = "https://architect-api.example/%1$s/api/contacts/%1$d?user_email=%2$s&user_token=%3$s";
            url = url.replace("%1$d", "" + id).replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            mClient.deleteAsync(url, listener);
        }
    }

    /**
     * Same URL handling as deleteContact, but against /api/documents. For example, id 15 gives
     * /api/documents/15?user_email=...
     */
    public void deleteDocument(long id, ResponseCallback listener) {

        String email = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();

        if (email != null && token != null) {
            String url = "https://architect-api.example/%1$s/api/documents/%1$d?user_email=%2$s&user_token=%3$s";
            url = url.replace("%1$d", "" + id).replace("%2$s", Uri.encode(email)).replace("%3$s", Uri.encode(token));
            mClient.deleteAsync(url, listener);
        }
    }


    /**
     * Uses the stored architect id in the path and posts the recommended email with memberId. It
     * does not check the stored values as most methods here do, and sends the request in every
     * case.
     */
    public void recommandArchitect(String email,long memberId, ResponseCallback listener) {

        String url = "https://architect-api.example/%1$s/api/users/%2$d/recommend?user_email=%3$s&user_token=%4$s";
        long userId = PreferencesHelper.getInstance().getArchitectId();
        String userEmail = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();


        url = url.replace("%2$d", "" + userId).replace("%3$s", Uri.encode(userEmail)).replace("%4$s", Uri.encode(token));
        JSONObject object = new JSONObject();

        try {
            object.put("email", email);
            object.put("member_id", memberId);
            mClient.postJsonObject(url, object).enqueue(listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the stored user id is -1. Otherwise it first replays any stored offline
     * views when online, then posts this view with its own callback.
     */
    public void sawPage() {
        long userId = PreferencesHelper.getInstance().getUserId();
        String userEmail = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();

        if (userId != -1) {
            String url = "https://architect-api.example/%1$s/api/users/%2$d/saw_page?user_email=%3$s&user_token=%4$s";
            url = url.replace("%2$d", "" + userId).replace("%3$s", Uri.encode(userEmail)).replace("%4$s", Uri.encode(token));
            // Replay page views that were counted while offline
            if (NetworkHelper.isOnline(ArchitectApplication.getContext())) {
                int i = PreferencesHelper.getInstance().getSawPage();
                if (i > 0) {
                    // The counter is reset before the loop, so the recursive calls read 0 and only
                    // post. For example, a stored count of 3 gives three recursive posts and then
                    // this call's post, 4 requests in all.
                    PreferencesHelper.getInstance().setSawPage(0);
                    for (int j = 0; j < i; j++) {
                        sawPage();
                    }
                }
            }
            // Uses its own callback rather than a caller's listener. A failure adds 1 to the
            // stored counter only when the device is offline, so failures while online are not
            // counted for replay.
            mClient.post(url).enqueue(new ResponseCallback(ArchitectApplication.getContext()) {
                @Override
                public void onFailure(String message, int statusCode) {
                    super.onFailure(message, statusCode);
                    if (!NetworkHelper.isOnline(ArchitectApplication.getContext())) {
                        int i = PreferencesHelper.getInstance().getSawPage() + 1;
                        PreferencesHelper.getInstance().setSawPage(i);
                    }

                }
            });
        }
    }

    /**
     * Unlike the other authenticated calls, the email and token travel in the JSON body next to
     * the device_token object, not in the query string. The device_type is fixed to "android".
     */
    public void registerPushNotification(String pushToken, ResponseCallback listener) {
        JSONObject object = new JSONObject();
        try {
            JSONObject deviceToken = new JSONObject();
            deviceToken.put("token", pushToken);
            deviceToken.put("device_type", "android");
            object.put("device_token", deviceToken);

            object.put("user_email", PreferencesHelper.getInstance().getUserEmail());
            object.put("user_token", PreferencesHelper.getInstance().getToken());

            mClient.postJsonObject("https://architect-api.example/%1$s/api/device_tokens", object).enqueue(listener);
        } catch (JSONException e) {
        }
    }

    /**
     * Guarded only by the stored user id; the email and token are encoded into the query as read
     * from preferences, and the POST carries no body.
     */
    public void startSurvey(ResponseCallback listener){
        String url = "https://architect-api.example/%1$s/api/users/%2$d/start_survey?user_email=%3$s&user_token=%4$s";
        long userId = PreferencesHelper.getInstance().getUserId();
        String userEmail = PreferencesHelper.getInstance().getUserEmail();
        String token = PreferencesHelper.getInstance().getToken();

        if (userId != -1) {
            url = url.replace("%2$d", "" + userId).replace("%3$s", Uri.encode(userEmail)).replace("%4$s", Uri.encode(token));
            mClient.post(url).enqueue(listener);
        }
    }

}
