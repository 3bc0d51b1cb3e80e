package com.raldaro.toad.ui.util.e4;

import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.e4.core.commands.ECommandService;

/**
 * Keeps the toggle and radio states of the commands, which the Check and Radio items show.
 */
public final class E4HandlerUtil {
    private static final String TOGGLE_STATE = "org.eclipse.ui.commands.toggleState";
    private static final String RADIO_STATE = "org.eclipse.ui.commands.radioState";

    /**
     * Sets the toggle state of the command to the persisted value under the key, else to the default.
     * 
     * @return the state
     */
    public static State restoreCommandToggleState(ECommandService commandService, String commandId,
            Map<String, String> persistedState, String key, Boolean defaultValue) {
        String value = persistedState.get(key);
        return restoreState(commandService.getCommand(commandId), TOGGLE_STATE,
                (value == null) ? defaultValue : Boolean.valueOf(value));
    }

    /**
     * Sets the radio state of the command to the persisted value under the key, else to the default.
     * 
     * @return the state
     */
    public static State restoreCommandRadioState(ECommandService commandService, String commandId,
            Map<String, String> persistedState, String key, String defaultValue) {
        return restoreState(commandService.getCommand(commandId), RADIO_STATE,
                persistedState.getOrDefault(key, defaultValue));
    }

    private static State restoreState(Command command, String stateId, Object value) {
        State state = command.getState(stateId);
        if (state == null) {
            state = new State();
            command.addState(stateId, state);
        }
        state.setValue(value);
        return state;
    }

    public static void switchToggleState(ECommandService commandService, String commandId) {
        State state = commandService.getCommand(commandId).getState(TOGGLE_STATE);
        state.setValue(!(Boolean) state.getValue());
    }

    public static void updateRadioState(ECommandService commandService, String commandId, String value) {
        commandService.getCommand(commandId).getState(RADIO_STATE).setValue(value);
    }

    private E4HandlerUtil() {
    }
}
