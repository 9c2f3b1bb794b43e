package com.esri.arcgis.discovery.admin.machine;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.store.ConfigStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The site's machines, from the config store, and the machines marked for a later synchronization.
 */
public class ServerMachineManager
{
    private final ConfigStore configStore;
    /** machine name to the message of why it is to be synchronized; absent = no synchronization pending */
    private final Map<String, String> synchronizeMessages = new HashMap<String, String>();

    public ServerMachineManager(ConfigStore configStore)
    {
        this.configStore = configStore;
    }

    /**
     * @return the machine of that name (case ignored), or null when the site has none
     */
    public ServerMachine getServerMachine(String machineName) throws AdminException
    {
        for (ServerMachine machine : configStore.getMachines())
        {
            if (machine.getMachineName().equalsIgnoreCase(machineName))
            {
                return machine;
            }
        }
        return null;
    }

    /**
     * @return the started machines, to be told of a change; the others are marked for synchronization with the reason
     */
    public ServerMachine[] getNonSuspendedMachinesForChangeNotificationAndMarkSuspendedMachinesSyncTrue(String reason)
            throws AdminException
    {
        List<ServerMachine> started = new ArrayList<ServerMachine>();
        for (ServerMachine machine : configStore.getMachines())
        {
            if (machine.getConfiguredState() == State.STARTED)
            {
                started.add(machine);
            }
            else
            {
                setSynchronizeFlag(true, machine.getMachineName(), reason);
            }
        }
        return started.toArray(new ServerMachine[0]);
    }

    public synchronized void setSynchronizeFlag(boolean synchronize, String machineName, String message)
    {
        if (synchronize)
        {
            synchronizeMessages.put(machineName, message);
        }
        else
        {
            synchronizeMessages.remove(machineName);
        }
    }

    public ConfigStore getConfigStore()
    {
        return configStore;
    }
}
