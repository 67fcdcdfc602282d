package app.cloud;

import com.melsanex.platform.common.Enums;

import com.melsanex.platform.databean.StudyNamespace;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic server response containing basic information about a successful or unsuccessful server response.
 * Subclasses add the data for the actual response.
 *
 */
public class ServerResponse {

    public boolean success;
    public Message2 serverMessage;
    public Enums.ResponseCode responseCode;
    /**
     * Starts out true, so a response counts as valid until a check sets it false.
     */
    public boolean validSignature = true;
    public Enums.Edition edition;
    /**
     * Both lists start empty rather than null. toString leaves them out.
     */
    public List<Enums.Module> messages = new ArrayList<>();
    public List<StudyNamespace> notices = new ArrayList<>();


    @Override
    public String toString() {
        return "ServerResponse\n"
            + "success: " + success + "\n"
            + "ServerMessage: " + serverMessage + "\n"
            + "Response Code: " + responseCode + "\n"
            + "validSignature: " + validSignature + "\n"
            + "edition: " + edition;
    }

}
