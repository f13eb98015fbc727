/*
 * Process-wide singleton holding the current project, the subject, the permission list, and the
 * selected visit and form navigation with a form list. Each field is null until set. Setters store
 * the given object or list itself, not a copy, so later changes by the caller show through the
 * getters. The fields have no synchronization and live only in memory.
 */
package com.nortero.thoth.cache;

import com.nortero.thoth.entity.CRFNavigationEntity;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.SubjectsEntity;

import java.util.List;

/**
 * 内存中的全局状态：当前项目、受试者、权限及所选访视/表单
 */
public final class AppCache {

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final AppCache INSTANCE = new AppCache();

    private ProjectEntity project;
    private SubjectsEntity subject;
    private List<String> permissions;
    private CRFNavigationEntity visitNavigation;
    /**
     * Kept apart from visitNavigation and formNavigationList; setting one of them does not touch
     * the others.
     */
    private CRFNavigationEntity formNavigation;
    private List<CRFNavigationEntity> formNavigationList;

    private AppCache() {}

    public static AppCache getInstance() {
        return INSTANCE;
    }

    public ProjectEntity getProject() {
        return project;
    }

    public void setProject(ProjectEntity project) {
        this.project = project;
    }

    public SubjectsEntity getSubject() {
        return subject;
    }

    public void setSubject(SubjectsEntity subject) {
        this.subject = subject;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public CRFNavigationEntity getVisitNavigation() {
        return visitNavigation;
    }

    public void setVisitNavigation(CRFNavigationEntity visitNavigation) {
        this.visitNavigation = visitNavigation;
    }

    public CRFNavigationEntity getFormNavigation() {
        return formNavigation;
    }

    public void setFormNavigation(CRFNavigationEntity formNavigation) {
        this.formNavigation = formNavigation;
    }

    public List<CRFNavigationEntity> getFormNavigationList() {
        return formNavigationList;
    }

    public void setFormNavigationList(List<CRFNavigationEntity> formNavigationList) {
        this.formNavigationList = formNavigationList;
    }
}
