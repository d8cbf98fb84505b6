package com.ca.cdd.plugins.github.services.impl;

import com.ca.cdd.plugins.github.GitHubUtils;
import com.ca.cdd.plugins.github.model.GitHubCommit;
import com.ca.cdd.plugins.github.model.GitHubCommitDetails;
import com.ca.cdd.plugins.github.model.GitHubCommitParty;
import com.ca.cdd.plugins.github.model.GitHubFile;
import com.ca.cdd.plugins.github.model.GitHubParty;
import com.ca.cdd.plugins.github.services.CommitService;
import com.ca.cdd.plugins.shared.exceptions.GenericPluginException;
import com.ca.cdd.plugins.shared.exceptions.PluginMissingInputException;
import com.ca.cdd.plugins.shared.validators.PropertiesValidator;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommit;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitFile;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitFiles;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitModifiedFile;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitRange;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitRenamedFile;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitUser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommitServiceImpl implements CommitService {
	private static final Logger logger = LoggerFactory.getLogger(CommitServiceImpl.class);
	private static final String GITHUB_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	/**
	 * Validate the commit range input regardless it being mandatory or optional
	 *
	 * @param commitRanges The list of commits range to be validated
	 */
	private void validateCommitRangesInput(Collection<ExternalCommitRange> commitRanges) {
		// An empty range list is rejected, so fetchCommits never returns an empty result just
		// because no range was given.
		if (CollectionUtils.isEmpty(commitRanges)) {
			throw new PluginMissingInputException("commitRanges");
		}

		// One range with a blank end fails the whole request before any GitHub call is made.
		if (commitRanges.stream().anyMatch(commitRange -> StringUtils.isBlank(commitRange.getFrom()) || StringUtils.isBlank(commitRange.getTo()))) {
			throw new PluginMissingInputException("from/to");
		}
	}

	/**
	 * Validate the commits information required by the base operations
	 * i.e: fetchCommits and fetchCommit information and that they are reachable/valid
	 *
	 * @param input The input information to validate
	 */
	private void validateInput(ExternalCommitSourceInput input) throws Throwable {
		// Checks run in order: endpoint properties, commit source properties, owner, ranges, then
		// the remote lookups.
		GitHubUtils.validateEndpointProperties(input.getEndpointProperties());
		if (input.getCommitSourceProperties() == null) {
			throw new PluginMissingInputException("commitSourceProperties");
		}

		PropertiesValidator.validateMissingProperties(input.getCommitSourceProperties(), new String[]{"repository"});
		// The owner may come from either map; the commit source value wins when both are set.
		if (StringUtils.isBlank(input.getCommitSourceProperties().get("owner")) && StringUtils.isBlank(input.getEndpointProperties().get("owner"))) {
			throw new PluginMissingInputException("owner");
		}

		validateCommitRangesInput(input.getCommits());
		// Retrieving details just to ensure that the data provided generate the expected results
		// and it is valid for the specific use cases
		String repositoryOwner = StringUtils.isNotBlank(input.getCommitSourceProperties().get("owner")) ?
				input.getCommitSourceProperties().get("owner") :
				input.getEndpointProperties().get("owner");
		String repositoryName = input.getCommitSourceProperties().get("repository");
		// These lookups only prove that the owner and repository exist; their results are not
		// kept, and a failure propagates as the validation error.
		GitHubParty owner = GitHubUtils.getUser(input.getEndpointProperties(), repositoryOwner);
		GitHubUtils.getRepository(input.getEndpointProperties(), owner, repositoryName);
	}

	/**
	 * Convert the Github user information into the Plugin commit user
	 *
	 * @param githubUser The information from GitHub
	 * @return The converted Plugin commit object
	 */
	private ExternalCommitUser convertCommitUser(GitHubCommitParty githubUser) {
		ExternalCommitUser output = new ExternalCommitUser();
		// A null party yields an empty user, never null, so callers always get an object.
		if (githubUser != null) {
			output.setDisplayName(githubUser.getName());
			// GitHub's commit party has only a name here, so it fills both display name and
			// username.
			output.setUsername(githubUser.getName());
			output.setEmail(githubUser.getEmail());
		}

		return output;
	}

	/**
	 * Convert the file information from GitHub to the Plugin File type
	 *
	 * @param githubFile File information from GitHub
	 * @return Converted Plugin's commit file data
	 */
	private ExternalCommitFile convertSingleFile(GitHubFile githubFile) {
		return new ExternalCommitFile(githubFile.getFilename());
	}

	/**
	 * Convert the modified file information from GitHub to the Plugin File type
	 *
	 * @param githubFile Modified file information from GitHub
	 * @return Converted Plugin's commit modified file data
	 */
	private ExternalCommitModifiedFile convertSingleModifiedFile(GitHubFile githubFile) {
		return new ExternalCommitModifiedFile(githubFile.getFilename(),
				githubFile.getAdditions(),
				githubFile.getDeletions(),
				githubFile.getChanges());
	}

	/**
	 * Convert the renamed file information from GitHub to the Plugin File type
	 *
	 * @param githubFile Renamed file information from GitHub
	 * @return Converted Plugin's commit renamed file data
	 */
	private ExternalCommitRenamedFile convertSingleRenamedFile(GitHubFile githubFile) {
		return new ExternalCommitRenamedFile(githubFile.getFilename(), githubFile.getPreviousFilename());
	}

	/**
	 * Group the files based on their change type
	 *
	 * @param filesPerChangeType The GitHub files information already categorized based on their change type
	 * @param type               The change type category to return
	 * @return The GitHub files information under the specified change type category
	 */
	private List<GitHubFile> getFilesByChangeType(Map<GitHubFile.ChangeType, List<GitHubFile>> filesPerChangeType,
												  GitHubFile.ChangeType type) {
		// groupingBy creates no key for a type with no files, so the missing key is turned into an
		// empty list.
		return Optional.ofNullable(filesPerChangeType.get(type)).orElse(Collections.emptyList());
	}

	/**
	 * Convert the GitHub information to Plugin's File type based on the provided category type
	 *
	 * @param filesPerChangeType The GitHub files information already categorized based on their change type
	 * @param type               The change type category to convert
	 * @return The converted commit File category items based on the specified type
	 */
	private List<ExternalCommitFile> convertFilesByChangeType(Map<GitHubFile.ChangeType, List<GitHubFile>> filesPerChangeType,
															  GitHubFile.ChangeType type) {
		return getFilesByChangeType(filesPerChangeType, type).
				stream().
				map(this::convertSingleFile).
				collect(Collectors.toList());
	}

	/**
	 * Convert the provided files into the commit ModifiedFile type information
	 *
	 * @param filesPerChangeType The files information grouped by their change type
	 * @return The commit modified files information
	 */
	private List<ExternalCommitModifiedFile> convertModifiedFiles(Map<GitHubFile.ChangeType, List<GitHubFile>> filesPerChangeType) {
		return getFilesByChangeType(filesPerChangeType, GitHubFile.ChangeType.modified).
				stream().
				map(this::convertSingleModifiedFile).
				collect(Collectors.toList());
	}

	/**
	 * Convert the provided files into the commit Renamed file type information
	 *
	 * @param filesPerChangeType The files information grouped by their change type
	 * @return The commit renamed files information
	 */
	private List<ExternalCommitRenamedFile> convertRenamedFiles(Map<GitHubFile.ChangeType, List<GitHubFile>> filesPerChangeType) {
		return getFilesByChangeType(filesPerChangeType, GitHubFile.ChangeType.renamed).
				stream().
				map(this::convertSingleRenamedFile).
				collect(Collectors.toList());
	}

	/**
	 * Convert the file information from GitHub to the plugin commit file categories
	 *
	 * @param githubFiles The list of github files per change type category
	 * @return The converted commit files information
	 */
	private ExternalCommitFiles convertFiles(List<GitHubFile> githubFiles) {
		// A null file list becomes an empty one; every category in the result is then an empty
		// list.
		Map<GitHubFile.ChangeType, List<GitHubFile>> filesPerChangeType =
				Optional.ofNullable(githubFiles).
						orElse(Collections.emptyList()).
						stream().
						collect(Collectors.groupingBy(GitHubFile::getChangeType));

		// Only added, removed, modified and renamed are carried over; files of any other change
		// type are dropped.
		return new ExternalCommitFiles(convertFilesByChangeType(filesPerChangeType, GitHubFile.ChangeType.added),
				convertFilesByChangeType(filesPerChangeType, GitHubFile.ChangeType.removed),
				convertModifiedFiles(filesPerChangeType),
				convertRenamedFiles(filesPerChangeType));
	}

	/**
	 * Convert the information about a single commit from GitHub to the Plugin format
	 *
	 * @param githubCommit The commit information retrieved from GitHub
	 * @return The converted commit format
	 */
	private ExternalCommit convertSingleCommit(GitHubCommit githubCommit) {
		ExternalCommit output = new ExternalCommit();
		output.setFiles(convertFiles(githubCommit.getFiles()));
		output.setId(githubCommit.getSha());
		output.setUrl(githubCommit.getUrl());
		GitHubCommitDetails commitDetails = githubCommit.getCommit();

		if (commitDetails != null) {
			output.setMessage(commitDetails.getMessage());
			output.setAuthor(convertCommitUser(commitDetails.getAuthor()));
			output.setCommiter(convertCommitUser(commitDetails.getCommitter()));
			if (commitDetails.getCommitter() != null) {
				try {
					// SimpleDateFormat is not thread safe, so a new instance is built per commit.
					// The literal 'Z' means the text carries no zone, hence the explicit UTC.
					DateFormat format = new SimpleDateFormat(GITHUB_DATE_FORMAT);
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					// A null date string is not caught here and fails the whole conversion.
					output.setCreationDate(format.parse(commitDetails.getCommitter().getDate()).getTime());
				} catch (ParseException e) {
					// A bad date only logs a warning; the commit is still returned without a
					// creation date.
					logger.warn(String.format("Failed parsing '%s' into a valid date using format '%s'", commitDetails.getCommitter().getDate(), GITHUB_DATE_FORMAT), e);
				}
			}
		}

		return output;
	}

	/**
	 * Determine whether the provided commit has several parent commits or not
	 *
	 * @param commit The input commit to evaluate
	 * @return True if several parents exist
	 */
	private boolean hasSeveralParents(GitHubCommit commit) {
		// A commit without details is never treated as a merge commit, whatever its parents.
		return commit.getCommit() != null && commit.getParents().size() > 1;
	}

	/**
	 * Indicates whether the commit is a merge commit from other branch or not
	 *
	 * @param commit The commit to evaluate
	 * @return Whether the input commit is a merge commit or not
	 */
	private boolean isMergeCommit(GitHubCommit commit) {
		return hasSeveralParents(commit);
	}

	/**
	 * Convert the commit categories and remove the information from merge commits accordingly
	 *
	 * @param githubCommits The github commits information
	 * @return The commit data excluding the information from merge commits
	 */
	private List<ExternalCommit> convertCommits(List<GitHubCommit> githubCommits) {
		// Merge commits are removed before conversion, so their files never show up in the output.
		return githubCommits.stream().
				filter(commit -> !isMergeCommit(commit)).
				map(this::convertSingleCommit).
				collect(Collectors.toList());
	}

	/**
	 * Retrieve information about the commits from the specified range and add them to the commits list
	 *
	 * @param commits              The repository commits in total
	 * @param endpointProperties   The commit source authentication context information
	 * @param commitSourceProperties The commit source details and context information
	 * @param commitsRange         The single commits range from -> to to fetch from GitHub
	 */
	private void addCommitsFromCommitRange(List<GitHubCommit> commits,
										   Map<String, String> endpointProperties,
										   Map<String, String> commitSourceProperties,
										   ExternalCommitRange commitsRange) throws Throwable {
		// Call to GitHub with specific range information to retrieve the information
		String owner = StringUtils.isNotBlank(commitSourceProperties.get("owner")) ?
				commitSourceProperties.get("owner") :
				endpointProperties.get("owner");
		// Commits from all ranges go into one list; a commit that falls in two ranges appears
		// twice.
		commits.addAll(GitHubUtils.getCommits(endpointProperties,
				owner,
				commitSourceProperties.get("repository"),
				commitsRange.getFrom(),
				commitsRange.getTo()));
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public List<ExternalCommit> fetchCommits(ExternalCommitSourceInput input) {
		try {
			// Validation hits GitHub for the user and repository before any commits are fetched.
			validateInput(input);
			List<GitHubCommit> commits = new ArrayList<>();

			for (ExternalCommitRange commitsRange : input.getCommits()) {
				addCommitsFromCommitRange(commits,
						input.getEndpointProperties(),
						input.getCommitSourceProperties(),
						commitsRange);
			}

			return convertCommits(commits);
		} catch (GenericPluginException e) {
			throw e;
		} catch (Throwable throwable) {
			logger.error("Failed retrieving commits information", throwable);
			throw new GenericPluginException(throwable.getMessage());
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public ExternalCommit fetchCommit(ExternalCommitSourceInput input, String commitId) {
		try {
			// Unlike fetchCommits there is no validation here, so a null commit source map fails
			// and is wrapped as a GenericPluginException.
			String owner = StringUtils.isNotBlank(input.getCommitSourceProperties().get("owner")) ? input.getCommitSourceProperties().get("owner") : input.getEndpointProperties().get("owner");
			String repository = input.getCommitSourceProperties().get("repository");

			GitHubCommit commit = GitHubUtils.getSingleCommit(input.getEndpointProperties(), owner, repository, commitId);

			return convertSingleCommit(commit);
		} catch (GenericPluginException e) {
			throw e;
		} catch (Throwable throwable) {
			logger.error(String.format("Failed retrieving commit information for '%s'", commitId), throwable);
			throw new GenericPluginException(throwable.getMessage());
		}
	}
}
