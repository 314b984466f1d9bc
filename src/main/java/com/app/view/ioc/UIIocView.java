/*
 * Fills the null fields of an owner with views, using each field's name as the view id name, then
 * attaches listeners named in the field's IocView annotation. Every findView overload ends up in
 * the owner, names and view form, which reads each named field by reflection. iocView gets the
 * Activity, either from the owner itself or from its public getActivity() method. It looks the
 * view up in the given root view, or else in the activity, then hands each annotation string to
 * setListener, which builds an AbIocEventListener for the matching listener type.
 */
package com.app.view.ioc;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import java.lang.reflect.Field;

/**
 * 元素注入管理类
 */
public class UIIocView {

    /**
     * 注入类型
     */
    public static enum Method {
        /**
         * Picks which listener setListener attaches. Each constant pairs with one String member of
         * IocView.
         */
        Click, Touch, LongClick, ItemClick,itemLongClick
    }

    public static void findView(Context context, String[] fieldNames) {
        findView((Object) context, fieldNames);
    }

    /**
     * A null view means lookups go through the activity's own view hierarchy.
     */
    public static void findView(Object owner, String[] fieldNames) {

        findView(owner, fieldNames, null);
    }

    public static void findView(Context context, String[] fieldNames, View view) {
        findView((Object) context, fieldNames, view);
    }

    public static void findView(Object owner, String[] fieldNames, View view) {
        if (fieldNames != null && fieldNames.length > 0) {

            for (String idName : fieldNames) {
                try {
                    // getDeclaredField only sees fields declared on the owner's own class, not
                    // inherited ones. An unknown name throws, the exception is printed, and the
                    // loop goes on to the next name.
                    Field field = owner.getClass().getDeclaredField(idName);
                    field.setAccessible(true);
                    Object object = field.get(owner);
                    // Fields that already hold a value are skipped, so a repeated call neither
                    // injects the view again nor sets its listeners again.
                    if (object == null) {
                        iocView(owner, field, idName, view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 按字段名查找视图并注入,再根据注解设置监听
    private static void iocView(Object owner, Field field, String idName, View view) {
        try {

            Activity act = null;
            if (owner instanceof Activity) {
                act = (Activity) owner;
            } else {
                // For an owner that is not an Activity, a missing or non-public getActivity makes
                // getMethod throw. The exception is printed and the field stays null.
                java.lang.reflect.Method method = owner.getClass().getMethod("getActivity");
                act = (Activity) method.invoke(owner);
            }

            // The field name is used as the id name, so a field named btn_ok resolves R.id.btn_ok
            // in the app package. getIdentifier returns 0 when no such id exists.
            int resId = act.getResources().getIdentifier(idName, "id", act.getPackageName());
            field.setAccessible(true);
            if (view != null) {
                field.set(owner, view.findViewById(resId));
            } else {
                field.set(owner, act.findViewById(resId));
            }
            IocView onEventBase = field.getAnnotation(IocView.class);
            if (onEventBase != null) {
                setListener(act, owner, field, onEventBase.click(), Method.Click);
                setListener(act, owner, field, onEventBase.touch(), Method.Touch);
                setListener(act, owner, field, onEventBase.longClick(), Method.LongClick);
                setListener(act, owner, field, onEventBase.itemClick(), Method.ItemClick);
                setListener(act, owner, field, onEventBase.itemLongClick(), Method.itemLongClick);

                // 设置选中状态改变监听
                AbIocSelect iocSelect = onEventBase.select();
                // A select listener is only set when selected names a method. The noSelected name
                // is passed along with it.
                if (!TextUtils.isEmpty(iocSelect.selected())) {
                    setViewSelectListener(act, owner, field, iocSelect.selected(), iocSelect.noSelected());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置选项变化
    private static void setViewSelectListener(Activity activity, Object owner, Field field, String selectName, String noSelectName) throws Exception {
        Object object = field.get(owner);
        if (object instanceof View) {
            AbsListView listView = (AbsListView) object;
            listView.setOnItemSelectedListener(new AbIocEventListener(activity).select(selectName).noSelect(noSelectName));
        }
    }

    // 设置监听
    private static void setListener(Activity activity, Object owner, Field field, String method, Method methodType) throws Exception {

        // A blank name means the annotation member kept its empty default, so no listener is
        // attached.
        if (method == null || method.trim().length() == 0) {
            return;
        }
        Object object = field.get(owner);

        // Click, touch and long click accept any View. Item click and item long click only apply
        // to AbsListView fields, and a field of any other type is skipped without error.
        switch (methodType) {
            case Click:
                if (object instanceof View) {
                    View view = (View) object;
                    view.setOnClickListener(new AbIocEventListener(activity).click(method));
                }
                break;
            case Touch:
                if (object instanceof View) {
                    View view = (View) object;
                    view.setOnTouchListener(new AbIocEventListener(activity).touch(method));
                }
                break;
            case LongClick:
                if (object instanceof View) {
                    View view = (View) object;
                    view.setOnLongClickListener(new AbIocEventListener(activity).longClick(method));
                }
                break;
            case ItemClick:
                if (object instanceof AbsListView) {
                    AbsListView listView = (AbsListView) object;
                    listView.setOnItemClickListener(new AbIocEventListener(activity).itemClick(method));
                }
                break;
            case itemLongClick:
                if (object instanceof AbsListView) {
                    AbsListView listView = (AbsListView) object;
                    listView.setOnItemLongClickListener(new AbIocEventListener(activity).itemLongClick(method));
                }
                break;
        }
    }
}
