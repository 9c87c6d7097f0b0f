/*
 * Stand-in for the app's backend server, which can't be had: the to-dos of super circles. Each
 * action posted in a super circle becomes a task that its managers audit (计划审核), execute with a
 * report and photos (计划执行) and check (执行验收); each step is one work item, the to-do.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Accounts.User;
import backend.Actions.Action;
import backend.Circles.Group;

import static backend.Backend.*;

final class Tasks {
	/** the steps; the first three are open, each with its taskhandletype ("3" = execution) */
	private static final String[] STEPS = { "计划审核", "计划执行", "执行验收", "已完成", "未通过" };
	private static final String[] HANDLE = { "1", "3", "2" };

	private static final class Task {
		final String id = newId(), no = String.format("RW%04d", tasks.size() + 1);
		final Action action;
		final Group group;
		int step;
		String item = newId(), itemTime = now();
		/** every work item the task had, the current one last */
		final List<String> items = new ArrayList<String>();
		final List<Map<String, Object>> executes = new ArrayList<Map<String, Object>>(),
				audits = new ArrayList<Map<String, Object>>();

		Task(Action action, Group group) {
			this.action = action;
			this.group = group;
			items.add(item);
		}
	}

	private static final List<Task> tasks = new ArrayList<Task>();

	static void create(Action a, Group g) {
		tasks.add(new Task(a, g));
	}

	private static void manager(Group g, User u) {
		if (g.inner == null || !g.inner.members.contains(u.id))
			throw new Fail("只有高级圈子的管理员才能处理待办");
	}

	static void register() {
		on("task/Task/getUserTodoList", r -> {
			User me = Accounts.me(r);
			Group inner = Circles.group(r.s("groupId"));
			Group g = inner.parent == null ? inner : inner.parent;
			manager(g, me);
			Map<String, List<Map<String, Object>>> bySteps = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (Task t : tasks)
				if (t.group == g && t.step < HANDLE.length)
					bySteps.computeIfAbsent(STEPS[t.step], k -> new ArrayList<Map<String, Object>>())
							.add(m("todoType", HANDLE[t.step], "todoId", t.item, "todoName", STEPS[t.step], "todoTime",
									t.itemTime, "taskName", t.action.name, "taskhandletype", HANDLE[t.step]));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<Map<String, Object>>> e : bySteps.entrySet())
				list.add(m("activityName", e.getKey(), "todoList", e.getValue()));
			return list;
		});
		on("task/Task/getTaskInfo", r -> {
			Accounts.me(r);
			String item = r.s("workitemid").trim().toUpperCase();
			for (Task t : tasks)
				if (t.items.contains(item)) {
					Action a = t.action;
					List<String> managers = new ArrayList<String>();
					if (t.group.inner != null)
						for (String id : t.group.inner.members)
							managers.add(Accounts.name(id));
					List<String> cover = new ArrayList<String>();
					if (!a.img.isEmpty())
						cover.add(a.img);
					return m("taskInfo", m("subject", a.name, "description", a.description, "creater",
							Accounts.name(a.creator), "tagName", a.tag, "address", a.address, "proritytype", "3",
							"doctype", "活动", "docNo", t.no, "taskStatus", STEPS[t.step], "beginTime", a.begin,
							"endTime", a.end, "taskhandletype", t.step < HANDLE.length ? HANDLE[t.step] : "",
							"worktaskid", t.id, "taskInfo", a.description, "auditor", String.join("、", managers)),
							"create", m("seqno", "0", "auditFlag", "1", "comment", a.description, "name",
									Accounts.name(a.creator), "time", a.created, "imgs", cover),
							"execute", t.executes, "audit", t.audits);
				}
			throw new Fail("待办不存在");
		});
		on("task/Task/processTask", r -> {
			User me = Accounts.user(r.s("userid"));
			if (me == null)
				throw new Fail("身份信息无效，请重新登录");
			Task t = null;
			for (Task each : tasks)
				if (each.id.equals(r.s("worktaskid").trim().toUpperCase()))
					t = each;
			if (t == null)
				throw new Fail("任务不存在");
			manager(t.group, me);
			if (t.step >= HANDLE.length || !HANDLE[t.step].equals(r.s("taskhandletype")))
				throw new Fail("该待办已经处理过了");
			String opinion = r.need("handlersug"), seqno = String.valueOf(t.executes.size() + t.audits.size() + 1);
			if (t.step == 1) {// execution: the report and up to four photos
				List<String> imgs = new ArrayList<String>();
				if (!r.s("attachment").trim().isEmpty())
					for (Object o : gson.fromJson(r.s("attachment"), List.class))
						for (Object url : ((Map<?, ?>) o).values())
							if (imgs.size() < 4)
								imgs.add(String.valueOf(url));
				t.executes.add(m("seqno", seqno, "content", opinion, "name", me.nickname, "time", now(), "img", imgs));
				t.step = 2;
			} else {// audit or check: pass goes on, fail stops the plan or sends it back to execution
				boolean pass = "1".equals(r.s("optype"));
				t.audits.add(m("seqno", seqno, "auditFlag", flag(pass), "comment", opinion, "name", me.nickname,
						"time", now(), "imgs", new ArrayList<String>(), "score", String.valueOf(num(r.s("score")))));
				t.step = t.step == 0 ? (pass ? 1 : 4) : (pass ? 3 : 1);
			}
			t.item = newId();
			t.itemTime = now();
			t.items.add(t.item);
			r.message = "提交成功";
			return "";
		});
	}
}
