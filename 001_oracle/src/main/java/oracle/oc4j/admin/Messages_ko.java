/*
 * Supplies the Korean text for an administration console's message keys through the standard
 * resource-bundle mechanism. The class holds no logic of its own: one static table pairs each key
 * with its text, and getContents hands that table to ListResourceBundle, which does all lookup.
 * Under the well-known naming rule of ResourceBundle.getBundle, the _ko suffix lets a request for
 * base name oracle.oc4j.admin.Messages with a Korean locale resolve here. Keys not found here fall
 * through to the parent bundle in the locale chain.
 */
package oracle.oc4j.admin;

import java.util.ListResourceBundle;

/**
 * Subclassing ListResourceBundle means only getContents has to be written. The superclass turns
 * the returned pairs into a key-to-value map on first lookup and answers handleGetObject and
 * getKeys from that map afterwards. Lookup is exact and case sensitive, so "Username" and
 * "UserName", or "Class" and "class", are separate entries even where their Korean text is the
 * same. For example, getString("Find") yields "찾기". A key absent both here and in every parent
 * bundle ends in MissingResourceException.
 */
public class Messages_ko extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this to build its lookup map, and each element must be a two-item
   * array holding a String key and its value. The library rejects a null key or value with
   * NullPointerException while loading. When a key appears more than once, the later pair replaces
   * the earlier one in the map. Both repeated keys here, "ReturnType" and "RemoveJavaMail", carry
   * identical text in each copy, so either copy gives the same lookup result.
   */
  public Object[][] getContents()
    {
      // Returns the shared static table itself rather than a new array, so every call and every
      // instance of this bundle sees the same rows. Any change made to the returned array would
      // therefore show in all later reads of it.
      return messages_;
    }

  /**
   * Each row is a key followed by its Korean text. Several values hold numbered placeholders such
   * as {0} and {1}, for example "new_oc4j_created" with an instance name and a group name. This
   * class returns that text exactly as stored and fills nothing in, so whatever formats a message
   * must supply the arguments in the numbered order. Some values are assembled from string
   * literals joined with +, which the compiler folds into one constant. Some keys map to text left
   * untranslated, such as "min-connections", which simply returns the key's own spelling. Row
   * order has no effect on lookup apart from the duplicate rule above.
   */
  private static final Object[][] messages_ = 
  {
  
  
  // MBeansForPattern
  { "MBeansForPattern", "패턴에 대한 MBean" },
  
  // ApplyPattern
  { "ApplyPattern", "질의 적용" },
  
  // MBeansForJ2eeType
  { "MBeansForJ2eeType", "j2eeType에 대한 MBean" },
  
  // Find
  { "Find", "찾기" },
  
  // MBeanGeneralInfo
  { "MBeanGeneralInfo", "MBean 일반 정보" },
  
  // Name
  { "Name", "이름" },
  
  // Description
  { "Description", "설명" },
  
  // Class
  { "Class", "클래스" },
  
  // MBeanAttributes
  { "MBeanAttributes", "MBean 속성" },
  
  // GetDetails
  { "GetDetails", "세부 정보 가져오기" },
  
  // MBeanOperations
  { "MBeanOperations", "MBean 작업" },
  
  // BackToJMXMainPage
  { "BackToJMXMainPage", "JMX 기본 페이지로 돌아가기" },
  
  // BackToAdministrationMainPage
  { "BackToAdministrationMainPage", "관리 기본 페이지로 돌아가기" },
  
  // MBeanNotifications
  { "MBeanNotifications", "MBean 통지" },
  
  // MBeanStatistics
  { "MBeanStatistics", "MBean 통계" },
  
  // MBean
  { "MBean", "MBean" },
  
  // Type
  { "Type", "유형" },
  
  // NotRetrieved
  { "NotRetrieved", "검색되지 않음" },
  
  // Value
  { "Value", "값" },
  
  // GetValue
  { "GetValue", "값 가져오기" },
  
  // SetTo
  { "SetTo", "다음으로 설정" },
  
  // SetValue
  { "SetValue", "값 설정" },
  
  // ReturnType
  { "ReturnType", "반환 유형" },
  
  // MethodImpact
  { "MethodImpact", "메소드 영향" },
  
  // SetUpParameter
  { "SetUpParameter", "매개변수 설정" },
  
  // Parameter
  { "Parameter", "매개변수" },
  
  // ValueToSet
  { "ValueToSet", "설정할 값" },
  
  // InvokeMethod
  { "InvokeMethod", "메소드 호출" },
  
  // CannotInvokeMethod
  { "CannotInvokeMethod", "메소드를 호출할 수 없습니다. 매개변수 중 적어도 하나가 복합 유형입니다." },
   
  // BackToMBeanPage
  { "BackToMBeanPage", "MBean 페이지로 돌아가기" },
   
  // OperationExecutedSuccessfully
  { "OperationExecutedSuccessfully", "작업이 성공적으로 실행되었습니다." },
   
  // Result
  { "Result", "결과" },
   
  // Meta-dataForNotification
  { "Meta-dataForNotification", "통지용 Meta-data" },
   
  // SupportedNotificationType
  { "SupportedNotificationType", "지원되는 통지 유형" },
   
  // StatName
  { "StatName", "통계 이름" },
   
  // Unit
  { "Unit", "단위" },
   
  // MeasurementStartTime
  { "MeasurementStartTime", "측정 시작 시간" },
   
  // MeasurementLastSamplingTime
  { "MeasurementLastSamplingTime", "측정 중 마지막 샘플링 시간" },
   
  // Reload
  { "Reload", "재로드" },
   
  // NumberOfOccurrence
  { "NumberOfOccurrence", "발생 수" },
   
  // HighestValueHeld
  { "HighestValueHeld", "보유된 최고 값" },
   
  // LowestValueHeld
  { "LowestValueHeld", "보유된 최저 값" },
   
  // CurrentValue
  { "CurrentValue", "현재 값" },
   
  // UpperLimitValue
  { "UpperLimitValue", "상한 값" },
   
  // LowerLimitValue
  { "LowerLimitValue", "하한 값" },
   
  // MaximumTimeForOccurrence
  { "MaximumTimeForOccurrence", "최대 발생 시간" },
   
  // MinimumTimeForOccurrence
  { "MinimumTimeForOccurrence", "최소 발생 시간" },
   
  // TotalTimeForAllOccurrence
  { "TotalTimeForAllOccurrence", "모든 발생에 대한 총 시간" },
   
  // AverageTimePerOccurrence
  { "AverageTimePerOccurrence", "발생당 평균 시간" },
   
  // DeployApplication
  { "DeployApplication", "응용 프로그램 배치" },
   
  // ParentApplication
  { "ParentApplication", "상위 응용 프로그램" },
   
  // BindWebModuleToWebSite
  { "BindWebModuleToWebSite", "웹 사이트에 Web-module(s) 바인드" },
   
  // File
  { "File", "파일" },
   
  // Deploy
  { "Deploy", "배치" },
   
  // DeployResourceAdapterModule
  { "DeployResourceAdapterModule", "리소스 어댑터 모듈 배치" },
   
  // ResourceAdapterDeploymentName
  { "ResourceAdapterDeploymentName", "리소스 어댑터 배치 이름" },
   
  // NativeLibraryPathWithinRARFile
  { "NativeLibraryPathWithinRARFile", "RAR 파일 내의 고유 라이브러리 경로" },
   
  // GrantAllRuntimePermissions
  { "GrantAllRuntimePermissions", "모든 런타임 권한 부여" },
   
  // Yes
  { "Yes", "예" },
   
  // No
  { "No", "아니오" },
   
  // RARFile
  { "RARFile", "RAR 파일" },
   
  // DeploySingleJ2EEModule
  { "DeploySingleJ2EEModule", "단일 J2EE 모듈 배치" },
   
  // ApplicationName
  { "ApplicationName", "응용 프로그램 이름" },
   
  // ModuleType
  { "ModuleType", "모듈 유형" },
   
  // UndeployApplication
  { "UndeployApplication", "응용 프로그램 배치 해제" },
   
  // Application
  { "Application", "응용 프로그램" },
   
  // Undeploy
  { "Undeploy", "배치 해제" },
   
  // UndeployResourceAdapterModule
  { "UndeployResourceAdapterModule", "리소스 어댑터 모듈 배치 해제" },
   
  // ResourceAdapterModule
  { "ResourceAdapterModule", "리소스 어댑터 모듈" },
   
  // BindWeb-module
  { "BindWeb-module", "web-module 바인드" },
   
  // WebSite
  { "WebSite", "웹 사이트" },
   
  // WebModule
  { "WebModule", "웹 모듈" },
   
  // RootContext
  { "RootContext", "루트 컨텍스트" },
   
  // Bind
  { "Bind", "바인드" },
   
  // DataSourceName
  { "DataSourceName", "데이터 소스 이름" },
   
  // ConnectionPoolName
  { "ConnectionPoolName", "접속 풀 이름" },
   
  // ConnectionPools
  { "ConnectionPools", "접속 풀" },
   
  // FactoryClass
  { "FactoryClass", "팩토리 클래스" },
   
  // Host
  { "Host", "호스트" },
   
  // Port
  { "Port", "포트" },
   
  // SID
  { "SID", "SID" },
   
  // Username
  { "Username", "사용자 이름" },
   
  // Password
  { "Password", "비밀번호" },
   
  // AddDataSource
  { "AddDataSource", "데이터 소스 추가" },
   
  // AddDataSource(longform)
  { "AddDataSource(longform)", "데이터 소스 추가(긴 형식)" },
   
  // connection-driver
  { "connection-driver", "connection-driver" },
   
  // jndiLocation
  { "jndiLocation", "JNDI 위치" },
   
  // logintimeout
  { "logintimeout", "로그인 시간 초과" },
   
  // txlevel
  { "txlevel", "트랜잭션 레벨" },
   
  // connectionpoolname
  { "connectionpoolname", "접속 풀 이름" },
   
  // url
  { "url", "URL" },
   
  // class
  { "class", "클래스" },
   
  // min-connections
  { "min-connections", "min-connections" },
   
  // max-connections
  { "max-connections", "max-connections" },
   
  // inactivity-timeout
  { "inactivity-timeout", "inactivity-timeout" },
   
  // schema-path
  { "schema-path", "schema-path" },
   
  // connection-retry-interval
  { "connection-retry-interval", "connection-retry-interval" },
   
  // max-connection-attemps
  { "max-connection-attemps", "max-connection-attemps" },
   
  // wait-timeout
  { "wait-timeout", "wait-timeout" },
   
  // IsDefaultDataSource?
  { "IsDefaultDataSource?", "기본 데이터 소스입니까?" },
   
  // AddJavaMailResource
  { "AddJavaMailResource", "Java 메일 리소스 추가" },
   
  // location
  { "location", "위치" },
   
  // Properties
  { "Properties", "속성" },
   
  // AddJavaMail
  { "AddJavaMail", "JavaMail 추가" },
   
  // RemoveManagedDataSource
  { "RemoveManagedDataSource", "ManagedDataSource 제거" },
   
  // RemoveDataSource
  { "RemoveDataSource", "데이터 소스 제거" },
   
  // DataSource(s)
  { "DataSource(s)", "데이터 소스" },
   
  // RemoveJavaMail
  { "RemoveJavaMail", "Java 메일 제거" },
   
  // JavaMailResource(s)
  { "JavaMailResource(s)", "Java 메일 리소스" },
   
  // RemoveJavaMail
  { "RemoveJavaMail", "Java 메일 제거" },
   
  // AddUser
  { "AddUser", "사용자 추가" },
   
  // UserName
  { "UserName", "사용자 이름" },
   
  // UserPassword
  { "UserPassword", "사용자 비밀번호" },
   
  // AddGroup
  { "AddGroup", "그룹 추가" },
   
  // GroupName
  { "GroupName", "그룹 이름" },
   
  // AddUsertoGroup
  { "AddUsertoGroup", "그룹에 사용자 추가" },
   
  // RetrieveUsersandGroups
  { "RetrieveUsersandGroups", "사용자 및 그룹 검색" },
   
  // AddUsertoGroupforApplication
  { "AddUsertoGroupforApplication", "응용 프로그램에 대해 그룹에 사용자 추가:" },
   
  // User
  { "User", "사용자" },
   
  // Group
  { "Group", "그룹" },
   
  // RemoveUserfromGroup
  { "RemoveUserfromGroup", "그룹에서 사용자 제거" },
   
  // RemoveUserfromGroupforApplication
  { "RemoveUserfromGroupforApplication", "응용 프로그램에 대해 그룹에서 사용자 제거:" },
   
  // RemoveUser
  { "RemoveUser", "사용자 제거" },
   
  // RetrieveUsers
  { "RetrieveUsers", "사용자 검색" },
   
  // RemoveUserforApplication
  { "RemoveUserforApplication", "응용 프로그램에 대해 사용자 제거:" },
   
  // RemoveGroup
  { "RemoveGroup", "그룹 제거" },
   
  // RetrieveGroups
  { "RetrieveGroups", "그룹 검색" },
   
  // RemoveGroupforApplication
  { "RemoveGroupforApplication", "응용 프로그램에 대해 그룹 제거:" },
   
  // Backtoadministration'smainpage
  { "Backtoadministration'smainpage", "관리 기본 페이지로 돌아가기" },
   
  // Operationcarriedoutsuccessfully
  { "Operationcarriedoutsuccessfully", "작업이 성공적으로 수행되었습니다." },
   
  // SetValueForEachElement
  { "SetValueForEachElement", "각 요소에 대해 값 설정:" },
   
  // SelectTypeOfElementsOf
  { "SelectTypeOfElementsOf", "다음 요소의 유형 설정" },
   
  // Element
  { "Element", "요소" },
   
  // Next
  { "Next", "다음" },
   
  // Done
  { "Done", "완료" },
   
  // Pre
  { "Pre", "사전" },
   
  // InputValues
  { "InputValues", "입력 값" },
   
  // InputValuesForMap
  { "InputValuesForMap", "맵에 대한 입력 값" },
   
  // TypeOfKeys
  { "TypeOfKeys", "키 유형:" },
   
  // TypeOfValues
  { "TypeOfValues", "값 유형:" },
   
  // EntryKey
  { "EntryKey", "입력 키:" },
   
  // EntryValue
  { "EntryValue", "입력 값:" },
   
  // Attribute
  { "Attribute", "속성:" },
   
  // Operation
  { "Operation", "작업:" },
   
  // Query
  { "Query", "선택적 질의 표현식" },
   
  // WrongQueryValueType
  { "WrongQueryValueType", "선택적 질의 작업에 대해 잘못된 값 유형입니다. 숫자 또는 부울 값이어야 합니다." },
   
  // QueryMatch
  { "QueryMatch", "일치 문자열 패턴" },
   
  // QueryAnySubString
  { "QueryAnySubString", "포함 문자열" },
   
  // QueryStartWithString
  { "QueryStartWithString", "시작 문자열" },
   
  // QueryEndWithString
  { "QueryEndWithString", "끝 문자열" },
   
  // InputValuesForCompositeData
  { "InputValuesForCompositeData", "CompositeData에 대한 입력 값" },
   
  // CompositeDataPath
  { "CompositeDataPath", "CompositeData 경로" },
   
  // CompositeDataDump
  { "CompositeDataDump", "CompositeData 덤프" },
   
  // ItemName
  { "ItemName", "항목 이름" },
   
  // DumpData
  { "DumpData", "덤프 데이터" },
   
  // QueryHelpGeneral
  { "QueryHelpGeneral", "질의는 객체 이름, 현재 속성값 또는 둘 다에 따라 MBean 서버에서 MBean 집합을 검색합니다." },
   
  // QueryHelpExpression
  { "QueryHelpExpression", "질의 표현식은 속성값에서 상수를 나타냅니다(예: 숫자 값의 경우 '같음' 및 'less-than', 문자열의 경우 '일치'). 예를 들어, 속성 수명이 20보다 크거나 같은(수명 >= 20) MBean을 검색하십시오. 속성 이름이 '*a?u*' 패턴(이름 일치 문자열 패턴 *a?u*)과 일치하는 MBean을 검색하십시오." },
     
  // FullMBeanInfo
  { "FullMBeanInfo", "전체 설명" },
   
  // Access
  { "Access", "액세스" },
   
  // OperationSignature
  { "OperationSignature", "작업 서명" },
   
  // Impact
  { "Impact", "영향" },
   
  // OperationParameter
  { "OperationParameter", "작업 매개변수/반환 유형" },
   
  // ReturnType
  { "ReturnType", "반환 유형" },
   
  // Types
  { "Types", "유형" },
   
  // descriptor_properties
  { "descriptor_properties", "기술자 속성:" },
  
  // RegisterListener
  { "RegisterListener", "리스너 등록" },
  
  // UnRegisterListener
  { "UnRegisterListener", "리스너 등록 해제" },
  
  // Events
  { "Events", "수신된 이벤트" },
  
  // Listeners
  { "Listeners", "등록된 리스너" },
  
  // ClearEvents
  { "ClearEvents", "이벤트 지우기" },
   
  
  // TITLE
  { "TITLE", "OC4J 관리자 콘솔" },
  
  // DESCRIPTION 
  { "DESCRIPTION", "OC4J 관리 HTTP 기반 툴" }, 
  
  // JMX_MANAGEMENT 
  { "JMX_MANAGEMENT", "JMX 관리" },
  
  // OC4J_JMX_CONSOLE 
  { "OC4J_JMX_CONSOLE", "OC4J JMX 콘솔" },
  
  // CLUSTER_JMX_CONSOLE 
  { "CLUSTER_JMX_CONSOLE", "클러스터 JMX 콘솔" },
  
  // OC4J_ADMINISTRATION 
  { "OC4J_ADMINISTRATION", "OC4J 관리" },
  
  // DEPLOYMENT_UNDEPLOYMENT 
  { "DEPLOYMENT_UNDEPLOYMENT", "배치/배치 해제" },
  
  // DEPLOY_APP 
  { "DEPLOY_APP", "응용 프로그램(ear 파일) 배치" },
  
  // UNDEPLOY_APP 
  { "UNDEPLOY_APP", "응용 프로그램 배치 해제" },
  
  // DEPLOY_RAR 
  { "DEPLOY_RAR", "리소스 어댑터 모듈(rar 파일) 배치" },
  
  // UNDEPLOY_RAR 
  { "UNDEPLOY_RAR", "리소스 어댑터 모듈(rar 파일) 배치 해제" },
  
  // DEPLOY_MODULE 
  { "DEPLOY_MODULE", "웹, EJB 또는 응용 프로그램 클라이언트 단일 모듈 배치" },
  
  // BINDING 
  { "BINDING", "바인딩" },
  
  // BIND_WEB_MODULE 
  { "BIND_WEB_MODULE", "웹 모듈 바인드" },
  
  // RESOURCE_MANAGEMENT
  { "RESOURCE_MANAGEMENT", "리소스 관리" },
  
  // CREATE_JDBC_CONNECTION_POOL
  { "CREATE_JDBC_CONNECTION_POOL", "JDBC 접속 풀 생성" },
  
  // CREATE_MANAGED_DATA_SOURCE
  { "CREATE_MANAGED_DATA_SOURCE", "관리되는 데이터 소스 생성" },
  
  // REMOVE_DS
  { "REMOVE_DS", "데이터 소스 제거" },
  
  // REMOVE_MANAGED_DS
  { "REMOVE_MANAGED_DS", "관리되는 데이터 소스 제거" },
  
  // REMOVE_CONNECTION_POOL
  { "REMOVE_CONNECTION_POOL", "JDBC 접속 풀 제거" },
  
  // ADD_MAIL
  { "ADD_MAIL", "Java 메일 리소스 추가" },
  
  // REMOVE_MAIL
  { "REMOVE_MAIL", "Java 메일 리소스 제거" },
  
  // USER_GROUP_MANAGEMENT
  { "USER_GROUP_MANAGEMENT", "사용자/그룹 관리" },
  
  // ADD_USER
  { "ADD_USER", "사용자 추가" },
  
  // REMOVE_USER
  { "REMOVE_USER", "사용자 제거" },
  
  // ADD_GROUP
  { "ADD_GROUP", "그룹 추가" },
  
  // REMOVE_GROUP
  { "REMOVE_GROUP", "그룹 제거" },
  
  // ADD_USER_TO_GROUP
  { "ADD_USER_TO_GROUP", "그룹에 사용자 추가" },
  
  // REMOVE_USER_FROM_GROUP
  { "REMOVE_USER_FROM_GROUP", "그룹에서 사용자 제거" },
  

  // opmn operation related strings
  { "Error_creating", "새 OC4J 인스턴스를 생성하는 중 오류 발생: " },
  { "Error_clean_up_failed_instance", "실패한 인스턴스를 정리하는 중 오류 발생: " },
  { "New_oc4j_created", "새 OC4J 인스턴스 \"{0}\"이(가) \"{1}\" 그룹에 생성됩니다." },
  { "Creating_oc4j", "OC4J 인스턴스 \"{0}\"을(를) 생성하는 중..." },
  { "ObjectName", "{0}에 대한 ObjectName:" },
  { "instance_exists", "새 OC4J 인스턴스를 생성하는 중 오류 발생: OC4J 인스턴스 \"{0}\"이(가) \"{1}\" 그룹에 존재합니다. 다른 인스턴스 이름을 선택하십시오." },
  { "Failed_to_recover", "opmn.xml에서 원래 OC4J 그룹 복구 실패: " },
  { "Can_not_find_mbean", "ObjectName을 가진 MBean을 찾을 수 없음: " },
  { "oc4j_is_up_cant_remove", "OC4J 인스턴스 \"{0}\"이(가) 아직 작동 중입니다. 제거할 수 없습니다." },
  { "oc4j_removed", "OC4J 인스턴스 \"{0}\"이(가) \"{1}\" 그룹에서 제거됩니다." },
  { "removing_oc4j", "OC4J 인스턴스 \"{0}\"을(를) 제거하는 중..." },
  { "not_remove_reserved_instance", "오류: 예약된 인스턴스 \"{0}\"을(를) 제거할 수 없습니다." },
  { "oc4j_not_exist", "OC4J 인스턴스 \"{0}\"이(가) 존재하지 않습니다." },
  { "group_not_exist", "OC4J 그룹 \"{0}\"이(가) 존재하지 않습니다." },
  { "not_find_group", "OC4J 인스턴스 {0}에 대한 그룹을 찾을 수 없습니다." }, 
  
  
  // start - usersconfig related strings
  { "default_realm_not_found", "기본 영역을 찾을 수 없습니다." },
  { "administrator_not_found", "관리자를 찾을 수 없습니다." },
  { "admin_user_not_found", "관리 사용자 {0}을(를) 찾을 수 없습니다." },
  { "password_set", "OC4J 관리자 \"{0}\"에 대한 비밀번호가 설정되었습니다." },
  // end - usersconfig related strings


  // start - new OC4J directory related
  { "file_not_exist", "{0} 파일이 존재하지 않습니다." },
  { "fail_create_directory", "{0} 디렉토리 생성을 실패했습니다." },
  { "fail_initialize_oc4j", "새 OC4J 디렉토리 생성 실패: {0}" },
  { "error_delete_directory", "\"{0}\" 인스턴스에 대한 디렉토리를 삭제하는 중 오류가 발생했습니다. " },
  // end- new OC4J directory related

  // start - checkParmameters related
  { "missing_instance_name", "오류: 인스턴스 이름이 누락되었습니다." },
  { "not_reserve_characters", "인스턴스 이름 {0}에서 예약된 문자를 사용할 수 없습니다." },
  { "missing_group_value", "오류: 그룹 값이 누락되었습니다." },
  { "missing_config_home_value", "오류: configHome 값이 누락되었습니다." },
  { "config_home_not_exist", "오류: 구성 홈 {0}이(가) 존재하지 않습니다." },
  { "opmn_snippet", "새 OC4J에 대한 템플리트 opmn snippet입니다." },
  { "missing_opmn_snippet_value", "오류: -cloneFrom 값이 누락되었습니다." },
  { "http_port_not_number", "오류: http 포트가 숫자가 아닙니다." },
  { "missing_protocol_value", "오류: 프로토콜 값이 누락되었습니다." },
  { "invalid_protocol_value", "오류: 프로토콜 값이 부적합합니다. OC4J 포트는 ajp, ajps, http, https의 4가지 프로토콜 값 중 하나만 지원합니다." },
  { "unknown_argument", "오류: 알 수 없는 인수:" },
  { "null_instance_name", "오류: 인스턴스 이름이 널입니다. -instanceName 옵션은 필수입니다." },
  // end - checkParmameters related

  // start - input parameters related
  { "missing_argument", "누락된 인수:" },
  { "can_not_write", "디렉토리에 쓸 수 없습니다. " },
  { "cannot_delete_file", "파일을 삭제할 수 없습니다." },
  { "error_name_contains_reserved_character", "오류: 인스턴스 이름이 예약된 문자를 포함함:" },
  { "enter_password", "비밀번호 입력: " },
  { "confirm_password", "비밀번호 확인: " },
  { "set_password", "\"{0}\"에 대한 OC4J 관리자 비밀번호 설정(비밀번호 텍스트는 입력된 대로 표시되지 않음):\n" },
  { "password_null", "OC4J 관리자의 비밀번호가 널입니다." },
  { "no_special_characters_in_password", "비밀번호에 특수 문자를 사용하면 안됩니다." },
  { "password_mismatch", "OC4J 관리자 비밀번호가 일치하지 않습니다." },
  { "attribute_not_exist", "오류: {0} 속성이 존재하지 않거나 값이 비어 있습니다." },
  { "fail_get_element", "오류: 파일에서 이름=\"{1}\"인 {0} 요소 가져오기 실패: " },
  // end - input parameters related


  { "opmnconfmbean_already_registered", "OpmnConfigMBean {0}은(는) 이미 등록되었습니다." },
  { "invalid_protocol", "프로토콜 또는 포트 범위가 부적합합니다." },
  { "missing_port", "-httpPort 옵션이 누락되었습니다." },

  // start - OHS related messages for creating new OC4J
  { "configuration_mismatch", 
     "Oracle 홈에 설치된 OHS가 없으므로 새 OC4J 인스턴스가 ajp 프로토콜을 사용할 수 없습니다. 명령에서 "   +
     "-protocol 및 -httpPort 옵션을 사용하여 OC4J를 생성하십시오." },
  { "ajp_no_ohs_warning",
    "경고: Oracle 홈에 설치된 Oracle HTTP Server가 없고 OC4J 인스턴스에 HTTP 프로토콜을 사용해야 합니다. "              +
    "다른 Oracle 홈에서 원격 Oracle HTTP Server를 사용하여 이 Oracle 홈의 OC4J 인스턴스로 HTTP 요청을 라우팅하는 "  +
    "경우가 아니면, OC4J 인스턴스는 -protocol 및 -httpPort 옵션을 사용하여 생성되어야 합니다. " +
    "OC4J 인스턴스를 AJP 프로토콜로 생성하는데 Oracle HTTP Server가 설치되지 않은 경우 OC4J 인스턴스를 생성할 수는 있지만 " +
    "나중에 액세스할 수 없습니다."},
  { "is_j2ee_opmn_intall_type", 
     "[J2EE 서버 및 프로세스 관리] 설치 유형이거나 명령에 http 프로토콜이 제공되었을 때 -httpPort 옵션이 누락되었습니다. " + 
     "명령에 -httpPort 옵션을 사용하여 시스템에서 사용할 수 있는 http 포트를 지정하십시오." },
  // end - OHS related messages for creating new OC4J


  // start - new OC4J http port related
  { "missing_port_for_default-web-site", "opmn.xml에서 default-web-site의 http 포트 또는 default-web-site 구성 자체가 누락되었습니다. 홈 인스턴스에 default-web-site가 없는 경우 명령에 -noCloneHome 옵션을 사용하여 복제를 피해 지정하십시오." },
  { "no_new_port_range_warning", "경고: 새 OC4J 인스턴스에 고유 포트 범위와 함께 ajp 프로토콜이 사용되므로 제공된 -httpPort 옵션이 무시됩니다." },
  // end - new OC4J http port related

  // start - loading parameteres in dump
  { "new_oc4j_name", "새 OC4J 인스턴스 이름" },
  { "user_group_name", "사용자가 지정한 그룹 이름" },
  { "user_http_port", "사용자가 지정한 http 포트" },
  { "protocol_value", "default-web-site에 대한 프로토콜 값" },
  { "oracle_home_variable", "ORACLE_HOME 변수" },
  { "oracle_config_home", "파일을 복사할 대상 디렉토리 오프셋입니다." },
  { "admin_user_not_deactivated", "J2EE_HOME {1}의 관리 사용자 {0}은(는) 비활성화된 상태여야 합니다." },
  { "only_one_config_mbean", "하나의 OpmnConfigMBean만 가능: {0}" },
  // end - loading parameter in dump

  { "error_name_contains_special_character", "오류: 인스턴스 이름이 특수 문자를 포함함: " },
  { "error_name_contains_nonascii_character", "오류: 인스턴스 이름이 ASCII가 아닌 문자를 포함함: " },
  { "directory_exists", "{0} 디렉토리가 존재합니다." }, 
  { "directory_exists_case_insensitive", "{0} 디렉토리가 존재합니다. 대소문자를 구분하지 않는 파일 시스템입니다. 다른 인스턴스 이름을 선택하십시오."
  },

  /* numprocs related */
  { "number_of_procs", "OC4J 인스턴스에 대한 numprocs 값" },
  { "number_of_procs_error", "오류: numproc가 숫자가 아닙니다." },
  { "Numprocs_httpport", "numprocs가 1보다 큰 OC4J HTTP 리스너를 기본 리스너로 사용할 수 없습니다." },
  /* end of numprocs related */

  /* uninstalling */
  { "can_not_remove_binary_home", "ORACLE_HOME {0}에서 홈 인스턴스를 제거할 수 없습니다." },
  /* end of uninstalling */

  /* debug */
  { "Register_OpmnConfigMBean", "OPMN 구성 MBean을 등록하십시오. oracleHome = {0}, configHome= {1}." },
  { "Check_existing_oc4j", "OC4J 인스턴스 {0}의 존재 여부를 확인하십시오." },
  { "Check_existing_group", "{0} 그룹의 존재 여부 확인: {1}" },
  { "check_existing_directory", "{0} 디렉토리의 존재 여부를 확인하십시오." },
  { "unjar_template_jar", "{0}에 template.jar의 압축을 해제하는 중입니다." },
  { "create_file", "파일 생성 중: {0}." },
  { "invoke_create_oc4j_on_opmn_mbeans", "{1}의 그룹 이름이 {0}인 OPMN MBean에서 createOc4j() 메소드를 호출하십시오." },
  { "ping_opmn", "{0}에서 OPMN을 핑하십시오." },
  { "reload_opmn", "{0}에서 opmn.xml을 재로드하십시오." },
  { "trying_ping", "핑 시도 중..." },
  { "opmn_dead_alive", "OPMN 상태는 {0}입니다." },
  { "last_one", "마지막 메시지"}
  /* end of debug */
  };
}
