// Stand-in for the host's menus: keeps the actions registered for each table of its admin pages.
package com.hypersocket.menus;

import com.hypersocket.licensing.LicensedTableAction;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

@Service
public class MenuService {

	private final Map<String, List<LicensedTableAction>> tableActions = new ConcurrentHashMap<>();

	public void registerTableAction(String table, LicensedTableAction action) {
		tableActions.computeIfAbsent(table, t -> new CopyOnWriteArrayList<>()).add(action);
	}

	public List<LicensedTableAction> getTableActions(String table) {
		return tableActions.getOrDefault(table, List.of());
	}
}
